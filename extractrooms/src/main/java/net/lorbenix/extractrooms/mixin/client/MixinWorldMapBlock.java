package net.lorbenix.extractrooms.mixin.client;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.milkywaylib.client.DimensionGateHelper;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Block opening Xaero's World Map screen while the player is in the
 * Backrooms and Xaero obfuscation is enabled: cancels
 * {@code GuiMap#init()} and immediately clears the screen.
 */
@Pseudo
@Mixin(targets = "xaero.map.gui.GuiMap", remap = false)
public class MixinWorldMapBlock {

    /**
     * The target is named by string, so this compiles without World Map on the classpath; require
     * = 0 tolerates its absence.
     */
    @Inject(method = "init()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void extractrooms$blockWorldMapInBackrooms(CallbackInfo ci) {
        if (!DimensionGateHelper.isActiveInDimension(Config.OBFUSCATE_XAEROS::get,
                Extractrooms::isBackroomsDimension)) return;
        // Clear the screen before cancelling, since cancelling alone would leave a GuiMap open
        // whose init never ran.
        Minecraft.getInstance().setScreen(null);
        ci.cancel();
    }
}
