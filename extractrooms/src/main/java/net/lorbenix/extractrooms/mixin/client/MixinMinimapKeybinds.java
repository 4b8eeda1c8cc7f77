package net.lorbenix.extractrooms.mixin.client;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.milkywaylib.client.DimensionGateHelper;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.hud.controls.key.KeyMappingTickHandler;

/**
 * Cancels Xaero's key mapping tick while the player is in the Backrooms
 * and Xaero obfuscation is enabled, so its keybinds do nothing there.
 */
@Pseudo
@Mixin(value = KeyMappingTickHandler.class, remap = false)
@OnlyIn(Dist.CLIENT)
public class MixinMinimapKeybinds {

    @Inject(method = "tick()V", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void extractrooms$blockKeybindsInBackrooms(CallbackInfo ci) {
        if (!DimensionGateHelper.isActiveInDimension(Config.OBFUSCATE_XAEROS::get,
                Extractrooms::isBackroomsDimension)) return;
        ci.cancel();
    }
}
