/*
 * Hides every in-world minimap waypoint while the local player is in the backrooms and the config
 * flag is on, by forcing the renderer's shouldRender result to false. With require = 0 on a pseudo
 * mixin, nothing fails if the target is absent.
 */
package net.lorbenix.extractrooms.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.waypoint.render.world.WaypointWorldRenderer;

@Pseudo
@Mixin(value = WaypointWorldRenderer.class, remap = false)
public class MixinWaypointsInWorld {

    @ModifyReturnValue(method = "shouldRender(Lxaero/hud/minimap/element/render/MinimapElementRenderLocation;)Z", at = @At("RETURN"), require = 0)
    private boolean extractrooms$hideInWorldWaypoints(boolean original, MinimapElementRenderLocation location) {
        if (!Config.OBFUSCATE_XAEROS.get()) return original;
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is no dimension to check, so the original answer stands.
        if (mc.player == null) return original;
        if (!Extractrooms.BACKROOMS_LEVEL_KEY.equals(mc.player.level().dimension())) return original;
        // The location argument is ignored, so waypoints are hidden in every render location.
        return false;
    }
}
