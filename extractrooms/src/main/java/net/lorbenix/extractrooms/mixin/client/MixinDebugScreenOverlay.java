package net.lorbenix.extractrooms.mixin.client;

import java.util.ArrayList;
import java.util.List;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.milkywaylib.client.DimensionGateHelper;
import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DebugScreenOverlay.class)
public class MixinDebugScreenOverlay {

    @Inject(method = "getGameInformation", at = @At("RETURN"), cancellable = true)
    private void backrooms$obfuscateCoords(CallbackInfoReturnable<List<String>> cir) {
        if (!DimensionGateHelper.isActiveInDimension(Config.OBFUSCATE_COORDINATES::get, Extractrooms::isBackroomsDimension)) return;
        // The returned list is copied into a new ArrayList before scrubbing, so the edit works
        // even when the original list cannot be modified, and it leaves that list unchanged.
        List<String> lines = new ArrayList<>(cir.getReturnValue());
        Extractrooms.scrubCoordLines(lines);
        cir.setReturnValue(lines);
    }
}
