/*
 * Hooks the waystone teleport event on the NeoForge bus and runs a chain of early returns before
 * asking shouldBlockTransition whether the player's run permits entering or leaving the Backrooms.
 * If any gate returns early, the teleport proceeds. A block replaces the event's result with a
 * failure and sends the player a message.
 */
package net.lorbenix.extractrooms.compat;

import net.blay09.mods.waystones.api.EntityTeleportResult;
import net.blay09.mods.waystones.api.error.WaystoneTeleportError;
import net.blay09.mods.waystones.api.event.WaystoneTeleportEntityEvent;
import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.RunState;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Cancels waystone teleports into or out of the Backrooms for survival/adventure players
 * whose run state doesn't allow that transition.
 */
public class WaystoneCompat {
    public static void register() {
        NeoForge.EVENT_BUS.addListener((WaystoneTeleportEntityEvent ev) -> {
            // With graying out disabled, every teleport passes unchecked.
            if (!Config.GRAY_OUT_WAYSTONES.get()) return;
            Entity entity = ev.getEntity();
            if (!(entity instanceof ServerPlayer sp)) return;
            if (sp.isCreative() || sp.isSpectator()) return;

            boolean targetIsBackrooms = Extractrooms.BACKROOMS_LEVEL_KEY.equals(ev.getTargetLevel().dimension());
            boolean sourceIsBackrooms = Extractrooms.BACKROOMS_LEVEL_KEY.equals(sp.level().dimension());
            // Teleports that touch the Backrooms on neither side are ignored, and a hop within the
            // Backrooms sets both flags.
            if (!targetIsBackrooms && !sourceIsBackrooms) return;

            if (!Config.PREVENT_UNAUTHORIZED_ENTRY.get()) return;
            // Operators at permission level 2 or higher skip the check, but only while admin entry
            // is allowed.
            if (Config.ALLOW_ADMIN_ENTRY.get() && sp.hasPermissions(2)) return;

            // Run state is looked up through the overworld, and without an overworld the teleport
            // is allowed.
            ServerLevel overworld = sp.server.getLevel(Level.OVERWORLD);
            if (overworld == null) return;
            RunState run = RunManager.get(overworld).getRun(sp.getUUID());

            if (Extractrooms.shouldBlockTransition(targetIsBackrooms, sourceIsBackrooms, run)) {
                // Overriding the result with a failure, rather than letting the event pass, is
                // what stops the teleport.
                ev.overrideResult(EntityTeleportResult.failed(sp, ev.getOriginalDestination(),
                        new WaystoneTeleportError.CancelledByEvent()));
                sp.sendSystemMessage(Component.literal("Your destination is unreachable."));
            }
        });
    }
}
