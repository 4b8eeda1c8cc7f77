// Stand-in for Minecraft 1.21.1's LevelRenderer: only the packed-light lookup; world drawing is not modelled.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LevelReader;

public class LevelRenderer {
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        int emission = level.getBlockState(pos).getLightEmission();
        if (!(level instanceof LevelReader reader)) return LightTexture.pack(emission, 0);
        return LightTexture.pack(Math.max(emission, reader.getBlockLight(pos)), reader.getSkyLight(pos));
    }
}
