/*
 * Cancels a server player's dimension change at the start of Entity.changeDimension when the move
 * enters or leaves a Backrooms dimension and Extractrooms.shouldBlockTransition rejects it for the
 * player's run. A chain of early returns lets the change go ahead in several cases: for non-player
 * entities and fake players, when the config toggle is off, for players who may bypass entry
 * rules, in endless worlds, when no overworld is loaded, and during an endless run. The run comes
 * from the RunManager obtained through the overworld and is keyed by the player's UUID. A blocked
 * move yields null and sends the player a message. An allowed move is only logged.
 */
package net.lorbenix.extractrooms.mixin;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.EventHandlers;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.SquadRunState;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side gate: intercepts Entity.changeDimension and blocks unauthorized
 * player transitions into or out of the Backrooms.
 */
@Mixin(Entity.class)
public class MixinEntityChangeDimension {

    @Inject(method = "changeDimension", at = @At("HEAD"), cancellable = true)
    private void extractrooms$gateDimensionTransfer(DimensionTransition transition,
                                                    CallbackInfoReturnable<Entity> cir) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof ServerPlayer player)) return;
        if (self instanceof FakePlayer) return;
        if (!Config.PREVENT_UNAUTHORIZED_ENTRY.get()) return;
        if (Extractrooms.canBypassEntryRestrictions(player)) return;
        // Endless worlds are exempt from entry restrictions.
        if (Extractrooms.isEndlessWorld(player.server)) return;

        // The RunManager is always fetched through the overworld, not the player's current level,
        // so the same run lookup applies whichever dimension the player is leaving.
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunManager manager = RunManager.get(overworld);
        // The run is null when the player has no run. The endless check below then falls through,
        // and shouldBlockTransition receives null.
        SquadRunState run = manager.getRun(player.getUUID());
        if (run != null && run.isEndless()) return;

        boolean targetIsBackrooms = Extractrooms.isBackroomsDimension(transition.newLevel().dimension());
        boolean sourceIsBackrooms = Extractrooms.isBackroomsDimension(player.level().dimension());
        // Moves between two non-Backrooms dimensions are never gated.
        if (!targetIsBackrooms && !sourceIsBackrooms) return;
        if (Extractrooms.shouldBlockTransition(targetIsBackrooms, sourceIsBackrooms, run)) {
            ModUtils.debugLog("[MixinEntityChangeDimension] BLOCKED dimension transition for player {} from {} to {} (run active: {})",
                    player.getName().getString(),
                    player.level().dimension().location(),
                    transition.newLevel().dimension().location(),
                    run != null);
            // Setting a return value on the cancellable callback skips the vanilla method, so the
            // caller gets null instead of the relocated entity. The blocked message is sent after
            // that.
            cir.setReturnValue(null);
            EventHandlers.sendBlockedMessage(player);
        } else {
            ModUtils.debugLog("[MixinEntityChangeDimension] ALLOWED dimension transition for player {} from {} to {} (run active: {})",
                    player.getName().getString(),
                    player.level().dimension().location(),
                    transition.newLevel().dimension().location(),
                    run != null);
        }
    }
}
