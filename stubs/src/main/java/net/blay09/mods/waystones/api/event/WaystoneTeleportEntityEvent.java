// Stand-in for Waystones' WaystoneTeleportEntityEvent: only what Extractrooms calls.
package net.blay09.mods.waystones.api.event;

import net.blay09.mods.waystones.api.EntityTeleportResult;
import net.blay09.mods.waystones.api.TeleportDestination;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class WaystoneTeleportEntityEvent extends Event {
    private final Entity entity;
    private final TeleportDestination originalDestination;
    private EntityTeleportResult result;

    public WaystoneTeleportEntityEvent(Entity entity, TeleportDestination originalDestination) {
        this.entity = entity;
        this.originalDestination = originalDestination;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerLevel getTargetLevel() {
        return originalDestination.level();
    }

    public TeleportDestination getOriginalDestination() {
        return originalDestination;
    }


    public void overrideResult(EntityTeleportResult result) {
        this.result = result;
    }
}
