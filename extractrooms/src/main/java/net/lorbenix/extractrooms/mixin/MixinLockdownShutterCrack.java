/*
 * Hooks ServerLevel.destroyBlockProgress so that each reported block-breaking progress is passed,
 * with its position, to MultiblockCrackSync.mirrorCrackToConnected, along with a predicate that
 * matches lockdown shutter blocks.
 */
package net.lorbenix.extractrooms.mixin;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.milkywaylib.block.kinetic.MultiblockCrackSync;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mirrors block-breaking crack progress onto connected lockdown shutter blocks,
 * delegating to the lib's generic crack-sync walker.
 */
@Mixin(ServerLevel.class)
public class MixinLockdownShutterCrack {

    /**
     * Passed to the crack-sync walker as its flood cache lifetime, in ticks.
     */
    private static final int FLOOD_CACHE_TICKS = 5;

    /**
     * The inject is at HEAD and never cancels, so vanilla's own progress broadcast still runs
     * after the mirror.
     */
    @Inject(method = "destroyBlockProgress", at = @At("HEAD"))
    private void mirrorCrackToShutters(int breakerId, BlockPos pos, int progress, CallbackInfo ci) {
        ServerLevel self = (ServerLevel) (Object) this;
        MultiblockCrackSync.mirrorCrackToConnected(self, pos, progress, FLOOD_CACHE_TICKS,
                state -> state.is(ModBlocks.LOCKDOWN_SHUTTER.get()));
    }
}
