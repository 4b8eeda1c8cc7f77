package net.lorbenix.extractrooms.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "xaero.map.gui.GuiMap", remap = false)
public abstract class MixinWorldMapCoords {

    @WrapOperation(
            method = "render",
            at = @At(value = "INVOKE", target = "Lxaero/map/graphics/MapRenderHelper;drawCenteredStringWithBackground(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIFFFFLcom/mojang/blaze3d/vertex/VertexConsumer;)V"),
            require = 0
    )
    private void wrapCoordHud(GuiGraphics gg, Font font, String text, int x, int y, int color, float a, float r, float g, float b, VertexConsumer vc, Operation<Void> original) {
        Minecraft mc = Minecraft.getInstance();
        if (Config.OBFUSCATE_XAEROS.get()
                && mc.player != null
                && Extractrooms.BACKROOMS_LEVEL_KEY.equals(mc.player.level().dimension())
                && text != null && text.startsWith("X: ")) {
            // Only the text is replaced. Position, colour and vertex consumer are forwarded as
            // received, so the placeholder is drawn where the coordinates would have been.
            text = "X: ??? Y: ??? Z: ???";
        }
        original.call(gg, font, text, x, y, color, a, r, g, b, vc);
    }

    /**
     * This catches every String.format call in getRightClickOptions. The "X: " prefix on the
     * pattern is what picks out the coordinate entry.
     */
    @WrapOperation(
            method = "getRightClickOptions",
            at = @At(value = "INVOKE", target = "Ljava/lang/String;format(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/String;"),
            require = 0
    )
    private String wrapCoordFormat(String fmt, Object[] args, Operation<String> original) {
        Minecraft mc = Minecraft.getInstance();
        if (Config.OBFUSCATE_XAEROS.get()
                && mc.player != null
                && Extractrooms.BACKROOMS_LEVEL_KEY.equals(mc.player.level().dimension())
                && fmt != null && fmt.startsWith("X: ")) {
            // Returning here skips the original format call, so args are never formatted.
            return "X: ???, Y: ???, Z: ???";
        }
        return original.call(fmt, args);
    }
}
