package net.lorbenix.extractrooms.mixin.client;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.milkywaylib.client.DimensionGateHelper;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.common.graphics.CustomVertexConsumers;
import xaero.common.minimap.MinimapProcessor;

@OnlyIn(Dist.CLIENT)
@Pseudo
@Mixin(value = MinimapProcessor.class, remap = false)
public class MixinMinimapHidden {

    /**
     * Because of require = 0, a signature that no longer matches leaves the minimap drawing
     * normally instead of failing startup.
     */
    @Inject(method = "onRender(Lnet/minecraft/client/gui/GuiGraphics;IIIIDIIFLxaero/common/graphics/CustomVertexConsumers;)V",
            at = @At("HEAD"), require = 0, cancellable = true)
    private void extractrooms$hideMinimapInBackrooms(GuiGraphics graphics, int minimapX, int minimapY,
                                                      int scaledWindowWidth, int scaledWindowHeight, double minimapScale,
                                                      int mouseX, int mouseY, float partialTick, CustomVertexConsumers consumers, CallbackInfo ci) {
        if (!DimensionGateHelper.isActiveInDimension(Config.OBFUSCATE_XAEROS::get, Extractrooms::isBackroomsDimension)) return;
        ci.cancel();
    }
}
