package net.lorbenix.extractrooms.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.milkywaylib.client.DimensionGateHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.waypoint.render.world.WaypointWorldRenderer;

/**
 * Hide Xaero's Minimap in-world waypoint markers while the player
 * is in the Backrooms and Xaero obfuscation is enabled.
 */
@Pseudo
@Mixin(value = WaypointWorldRenderer.class, remap = false)
public class MixinWaypointsInWorld {

    /**
     * Changing the return value leaves Xaero's own shouldRender logic intact; require = 0 lets the
     * mod load if this signature is missing.
     */
    @ModifyReturnValue(
            method = "shouldRender(Lxaero/hud/minimap/element/render/MinimapElementRenderLocation;)Z",
            at = @At("RETURN"),
            require = 0
    )
    private boolean extractrooms$hideInWorldWaypoints(boolean original, MinimapElementRenderLocation location) {
        // Outside the gate Xaero's original decision passes through unchanged. The unused location
        // parameter must stay so the handler matches the target method.
        if (!DimensionGateHelper.isActiveInDimension(Config.OBFUSCATE_XAEROS::get,
                Extractrooms::isBackroomsDimension)) return original;
        return false; // Return false to stop rendering the waypoint inside the Backrooms.
    }
}
