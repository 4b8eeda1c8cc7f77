/*
 * Listens for waystone teleports and refuses some that cross into or out of a Backrooms dimension.
 * Each early return lets the teleport proceed: the gray-out option is off, the entity is not a
 * server player, no Backrooms dimension is involved, entry restriction is off, the player may
 * bypass restrictions, no overworld is loaded, or the player's run is endless. Only when
 * shouldBlockTransition agrees is the result replaced by a failure and the player told.
 */
package net.lorbenix.extractrooms.compat;

import net.blay09.mods.waystones.api.EntityTeleportResult;
import net.blay09.mods.waystones.api.error.WaystoneTeleportError;
import net.blay09.mods.waystones.api.event.WaystoneTeleportEntityEvent;
import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.SquadRunState;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Refuses waystone teleports into or out of the Backrooms when the configuration restricts
 * entry and the player has no authorization for the transition.
 */
public class WaystoneCompat {

    /** Registers the waystone teleport listener. */
    public static void register() {
        NeoForge.EVENT_BUS.addListener((WaystoneTeleportEntityEvent ev) -> {
            // GRAY_OUT_WAYSTONES and PREVENT_UNAUTHORIZED_ENTRY must both be on for any teleport
            // to be refused.
            if (!Config.GRAY_OUT_WAYSTONES.get()) return;
            if (!(ev.getEntity() instanceof ServerPlayer player)) return;
            boolean toBackrooms = Extractrooms.isBackroomsDimension(ev.getTargetLevel().dimension());
            boolean fromBackrooms = Extractrooms.isBackroomsDimension(player.level().dimension());
            if (!toBackrooms && !fromBackrooms) return;

            if (!Config.PREVENT_UNAUTHORIZED_ENTRY.get()) return;
            if (Extractrooms.canBypassEntryRestrictions(player)) return;

            // Run state is stored on the overworld.
            ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
            // Without the overworld there is no run data to consult, so the teleport is allowed.
            if (overworld == null) return;

            // Endless runs are never restricted.
            SquadRunState sanctionRun = RunManager.get(overworld).getRun(player.getUUID());
            // A null run is passed on, leaving shouldBlockTransition to decide for players who
            // have no run.
            if (sanctionRun != null && sanctionRun.isEndless()) return;

            if (Extractrooms.shouldBlockTransition(toBackrooms, fromBackrooms, sanctionRun)) {
                // The failed result keeps the original destination and gives CancelledByEvent as
                // the error.
                ev.overrideResult(EntityTeleportResult.failed(player, ev.getOriginalDestination(), new WaystoneTeleportError.CancelledByEvent()));
                player.sendSystemMessage(Component.literal("Your destination is unreachable."));
            }
        });
    }
}
