/*
 * Keeps the world map screen from opening in the backrooms when the config flag is on, by
 * cancelling its init and clearing the current screen.
 */
package net.lorbenix.extractrooms.mixin.client;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.map.gui.GuiMap;

@Pseudo
@Mixin(value = GuiMap.class, remap = false)
public class MixinWorldMapBlock {

    @Inject(method = "init()V", at = @At("HEAD"), require = 0, cancellable = true)
    private void extractrooms$blockWorldMapInBackrooms(CallbackInfo ci) {
        if (!Config.OBFUSCATE_XAEROS.get()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (!Extractrooms.BACKROOMS_LEVEL_KEY.equals(mc.player.level().dimension())) return;
        // Clearing the screen before cancelling means the map screen is not left open without its
        // init having run.
        mc.setScreen(null);
        ci.cancel();
    }
}
