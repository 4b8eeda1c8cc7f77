// Stand-in for NeoForge 21.1's EntityTeleportEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    public EntityTeleportEvent(Entity entity) { super(entity); }

    /** /teleport moving an entity (listeners here only cancel it, so the target is not kept). */
    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double targetX, double targetY, double targetZ) { super(entity); }
    }
}
