// Stand-in for Waystones' teleport result: only what Extractrooms calls.
package net.blay09.mods.waystones.api;

import net.blay09.mods.waystones.api.error.WaystoneTeleportError;
import net.minecraft.world.entity.Entity;

public record EntityTeleportResult(Entity entity, TeleportDestination destination, WaystoneTeleportError error) {
    public static EntityTeleportResult failed(Entity entity, TeleportDestination destination, WaystoneTeleportError error) {
        return new EntityTeleportResult(entity, destination, error);
    }
}
