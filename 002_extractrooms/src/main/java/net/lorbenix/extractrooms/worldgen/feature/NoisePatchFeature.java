/*
 * Turns certain existing blocks into the noise block within a roughly circular patch around the
 * feature origin, with a wobbly edge. A seed drawn per placement feeds smooth noise that stretches
 * or shrinks the allowed radius for each column, and every column inside that radius is checked
 * six blocks upward from the origin height.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class NoisePatchFeature extends Feature<NoisePatchConfiguration> {

    private static final float EDGE_VARIATION = 0.55F;
    /**
     * Noise is sampled at world coordinates divided by this, so neighbouring columns get similar
     * radii and the edge bends gradually.
     */
    private static final float NOISE_SCALE = 11F;

    public NoisePatchFeature() {
        super(NoisePatchConfiguration.CODEC.codec());
    }

    @Override
    public boolean place(FeaturePlaceContext<NoisePatchConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();
        float blobRadius = ctx.config().radius();
        // A fresh seed per placement gives each patch its own outline.
        long seed = rand.nextLong();

        // covers the largest radius the noise can produce
        int scanRadius = (int)(blobRadius * 1.275F) + 1;
        boolean placed = false;

        for (int dx = -scanRadius; dx <= scanRadius; dx++) {
            for (int dz = -scanRadius; dz <= scanRadius; dz++) {
                float dist = (float) Math.sqrt(dx * dx + dz * dz);

                float noise = ModUtils.smoothNoise(
                        (origin.getX() + dx) / NOISE_SCALE,
                        (origin.getZ() + dz) / NOISE_SCALE,
                        seed
                );
                // Example: radius 8 and noise 0.9 give 8 * (1 + 0.4 * 0.55) = 9.76, so a column
                // 9.5 blocks away is included.
                float effectiveRadius = blobRadius * (1F + (noise - 0.5F) * EDGE_VARIATION);

                if (dist > effectiveRadius) continue;

                // Only wall, asphalt wool and asphalt carpet are replaced; anything else in these
                // six layers stays.
                for (int dy = 0; dy <= 5; dy++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (state.is(ModBlocks.FAMILIAR_WALL.get()) || state.is(ModBlocks.ASPHALT_WOOL.get()) || state.is(ModBlocks.ASPHALT_CARPET.get())) {
                        level.setBlock(pos, ModBlocks.NOISE.get().defaultBlockState(), Block.UPDATE_ALL);
                        placed = true;
                    }
                }
            }
        }

        // False when no matching block was found in the scanned area.
        return placed;
    }
}
