package net.lorbenix.milkywaylib.worldgen.feature;

import java.util.function.Predicate;

import net.lorbenix.milkywaylib.math.NoiseUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Replaces blocks inside a round blob whose edge wobbles with noise. */
public final class NoiseBlobScatter {
    private NoiseBlobScatter() {}

    /**
     * Every block within the blob around {@code origin}, from {@code minDy} to {@code maxDy} above it,
     * that passes {@code replaceable} becomes {@code placed}. The blob radius per column is
     * {@code radius * (1 + (noise - 0.5) * edgeVariation)}. Returns whether anything was placed.
     */
    public static boolean scatter(WorldGenLevel level, BlockPos origin, RandomSource random, float radius,
                                  float edgeVariation, float noiseScale, int minDy, int maxDy,
                                  Predicate<BlockState> replaceable, BlockState placed) {
        long seed = random.nextLong();
        int scan = (int) (radius * (1f + 0.5f * edgeVariation)) + 1;
        boolean any = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -scan; dx <= scan; dx++) {
            for (int dz = -scan; dz <= scan; dz++) {
                float noise = NoiseUtils.smoothNoise((origin.getX() + dx) / noiseScale, (origin.getZ() + dz) / noiseScale, seed);
                if (Math.sqrt(dx * dx + dz * dz) > radius * (1f + (noise - 0.5f) * edgeVariation)) continue;
                for (int dy = minDy; dy <= maxDy; dy++) {
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (replaceable.test(level.getBlockState(pos))) {
                        level.setBlock(pos, placed, Block.UPDATE_ALL);
                        any = true;
                    }
                }
            }
        }
        return any;
    }
}
