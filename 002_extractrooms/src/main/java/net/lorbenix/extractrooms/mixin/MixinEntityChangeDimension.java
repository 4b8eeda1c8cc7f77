/*
 * Stops a survival-mode server player from entering or leaving the backrooms dimension unless
 * their run allows it, by running at the start of every entity's dimension change. Fake players,
 * creative and spectator players, and transfers not touching the backrooms pass through untouched,
 * as does everything when the entry config flag is off. Otherwise the player's run is read from
 * the overworld's RunManager and handed to Extractrooms.shouldBlockTransition. A blocked transfer
 * is cancelled and the player gets the blocked message.
 */
package net.lorbenix.extractrooms.mixin;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.EventHandlers;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.RunState;
import net.minecraft.commands.Commands;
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

@Mixin(Entity.class)
public class MixinEntityChangeDimension {

    /**
     * Injecting at HEAD with cancellable set lets a return value be forced before the vanilla
     * transfer does any work.
     */
    @Inject(method = "changeDimension", at = @At("HEAD"), cancellable = true)
    private void extractrooms$gateDimensionTransfer(
            DimensionTransition transition,
            CallbackInfoReturnable<Entity> cir
    ) {
        Entity self = (Entity) (Object) this;

        if (!(self instanceof ServerPlayer player)) return;
        if (self instanceof FakePlayer) return;

        if (player.isCreative() || player.isSpectator()) return;
        if (!Config.PREVENT_UNAUTHORIZED_ENTRY.get()) return;
        // The admin bypass needs both the config flag and gamemaster-level permission.
        if (Config.ALLOW_ADMIN_ENTRY.get() && player.hasPermissions(Commands.LEVEL_GAMEMASTERS)) return;

        // Run data is always read through the overworld, whichever level the player is in.
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;

        RunManager manager = RunManager.get(overworld);
        RunState run = manager.getRun(player.getUUID());

        boolean targetIsBackrooms = Extractrooms.BACKROOMS_LEVEL_KEY.equals(transition.newLevel().dimension());
        boolean sourceIsBackrooms = Extractrooms.BACKROOMS_LEVEL_KEY.equals(player.level().dimension());

        // Transfers that neither start nor end in the backrooms never consult the run.
        if (!targetIsBackrooms && !sourceIsBackrooms) {
            return;
        }

        if (Extractrooms.shouldBlockTransition(targetIsBackrooms, sourceIsBackrooms, run)) {
            // Setting a return value cancels the original method, so the player stays where they
            // are.
            cir.setReturnValue(null);
            EventHandlers.sendBlockedMessage(player);
        }
    }
}
