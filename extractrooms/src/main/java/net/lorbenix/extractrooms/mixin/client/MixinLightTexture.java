/*
 * Alters the client lightmap while the client level is a Backrooms dimension. A HEAD inject on
 * updateLightTexture sets the shadowed dirty flag. A TAIL inject then edits the lightmap pixels
 * through LightTextureModifier and uploads the texture again. During overtime, as reported by the
 * timer HUD, only a single cap is applied. Otherwise a minimum block light and a maximum level are
 * applied. The optional crush runs first in both cases.
 */
package net.lorbenix.extractrooms.mixin.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.client.TimerHudRenderer;
import net.lorbenix.milkywaylib.client.render.LightTextureModifier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightTexture.class)
public class MixinLightTexture {

    /**
     * These are shadowed vanilla fields: the CPU-side pixel image edited below and the GPU texture
     * uploaded from it.
     */
    @Shadow @Final private NativeImage lightPixels;
    @Shadow @Final private DynamicTexture lightTexture;
    @Shadow private boolean updateLightTexture;

    private static boolean backrooms$isOvertime() {
        return TimerHudRenderer.isOvertime();
    }

    // In the Backrooms, mark the lightmap dirty every frame so the crush and
    // clamps below are reapplied on each update.
    @Inject(method = "updateLightTexture", at = @At("HEAD"), require = 0)
    private void backrooms$forceDirty(float partialTicks, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !Extractrooms.isBackroomsDimension(mc.level.dimension())) return;
        updateLightTexture = true;
    }

    /**
     * Because of require = 0, a missing target does not stop startup; in that case these edits
     * simply never run.
     */
    @Inject(method = "updateLightTexture", at = @At("TAIL"), require = 0)
    private void backrooms$darkenLightmap(float partialTicks, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !Extractrooms.isBackroomsDimension(mc.level.dimension())) return;
        if (Config.TOGGLE_LIGHTMAP_CRUSH.get()) {
            LightTextureModifier.applyLightmapCrush(lightPixels, Config.LIGHTMAP_CRUSH_POWER.get());
        }
        // The overtime branch replaces the min/max pair with one cap, so the configured Backrooms
        // minimum is not enforced during overtime.
        if (backrooms$isOvertime()) {
            LightTextureModifier.capLightLevel(lightPixels, Config.OVERTIME_LIGHT_CAP_LEVEL.get());
        } else {
            LightTextureModifier.applyMinBlockLight(lightPixels, Config.BACKROOMS_LIGHT_MIN.get());
            LightTextureModifier.capLightLevel(lightPixels, Config.BACKROOMS_LIGHT_MAX.get());
        }
        // The pixel edits happen after the vanilla method body has run, so the texture must be
        // uploaded again for them to reach the GPU.
        lightTexture.upload();
    }
}
