/*
 * Forces Entity.isCurrentlyGlowing to report true for entities whose UUID SquadGlowClientHandler
 * reports as a glowing teammate.
 */
package net.lorbenix.extractrooms.mixin.client;

import net.lorbenix.extractrooms.client.SquadGlowClientHandler;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Makes squad teammates glow on the client. */
@Mixin(Entity.class)
public class MixinEntityGlow {

    @Inject(method = "isCurrentlyGlowing", at = @At("RETURN"), cancellable = true)
    private void backrooms$squadGlow(CallbackInfoReturnable<Boolean> cir) {
        // Entities that already glow return at once, so this can only add glow and never removes
        // vanilla glow.
        if (cir.getReturnValue()) return;
        Entity self = (Entity) (Object) this;
        if (SquadGlowClientHandler.isGlowingTeammate(self.getUUID())) {
            cir.setReturnValue(true);
        }
    }
}
