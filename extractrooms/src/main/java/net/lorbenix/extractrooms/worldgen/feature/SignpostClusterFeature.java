/*
 * Plants one to three iron-bar posts topped by floor-mounted warning signs in a row at y 61 near a
 * random spot in the chunk. The sign rotations are octants spread around one random base octant.
 * Each post is written only when canPlacePost finds a sturdy floor and free space for its bars and
 * sign, and place returns true if at least one post went in.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.WarningSignBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Wandering signposts: iron-bar poles topped with warning signs, planted
 * side by side along one horizontal axis — between one and three posts per
 * cluster.
 */
public class SignpostClusterFeature extends Feature<NoneFeatureConfiguration> {
    public SignpostClusterFeature() { super(NoneFeatureConfiguration.CODEC); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();

        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        if (!level.hasChunk(cx, cz)) return false;

        int minX = cx << 4;
        int minZ = cz << 4;

        // Local 3..12 keeps offsets of up to ±2 within local 1..14, so every post stays inside
        // this chunk.
        int lx = 3 + rand.nextInt(10);
        int lz = 3 + rand.nextInt(10);
        BlockPos base = new BlockPos(minX + lx, 61, minZ + lz);

        // One to three posts whose sign octants lie around a random base octant.
        int count = 1 + rand.nextInt(3);
        int baseOctant = rand.nextInt(8);
        int[] selected;
        switch (count) {
            case 1 -> selected = new int[]{baseOctant};
            // Two posts take the octants on either side of the base and skip the base itself; e.g.
            // base 0 gives 7 and 1, with the modulo wrapping -1 to 7.
            case 2 -> selected = new int[]{(baseOctant + 7) % 8, (baseOctant + 1) % 8};
            default -> selected = new int[]{(baseOctant + 7) % 8, baseOctant, (baseOctant + 1) % 8};
        }

        Direction axis = rand.nextBoolean() ? Direction.EAST : Direction.SOUTH;
        // A single colour is picked for the whole cluster.
        WarningSignBlock signBlock = rand.nextBoolean() ? ModBlocks.RED_WARNING_SIGN.get() : ModBlocks.YELLOW_WARNING_SIGN.get();
        int placedCount = 0;
        // Posts are spaced 2 apart along the axis, centred on `base` — e.g.
        // offsets {-2,0,2} for three posts, {-1,1} for two, {0} for one.
        for (int i = 0; i < selected.length; i++) {
            int offset = 2 * i - (selected.length - 1);
            BlockPos postBase = base.relative(axis, offset);
            // Bars are 1 or 2 tall, and the sign goes in the cell directly above the top bar.
            int barHeight = 1 + rand.nextInt(2);
            // A rejected post leaves a gap, and the remaining posts keep their offsets and
            // octants.
            if (!canPlacePost(level, postBase, barHeight)) continue;
            for (int h = 0; h < barHeight; h++) {
                level.setBlock(postBase.above(h), Blocks.IRON_BARS.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            BlockState signState = signBlock.defaultBlockState().setValue(WarningSignBlock.FACE, AttachFace.FLOOR);
            // The rotation is set from this post's octant through WarningSignBlock.applyOctant
            // after the sign is attached to the floor.
            signState = WarningSignBlock.applyOctant(signState, selected[i]);
            level.setBlock(postBase.above(barHeight), signState, Block.UPDATE_CLIENTS);
            placedCount++;
        }
        return placedCount > 0;
    }

    private boolean canPlacePost(WorldGenLevel level, BlockPos postBase, int barHeight) {
        // The block below must offer a sturdy upward face.
        if (!level.getBlockState(postBase.below()).isFaceSturdy(level, postBase.below(), Direction.UP)) return false;
        // The loop runs to barHeight inclusive, so it also covers the cell the sign will occupy.
        for (int h = 0; h <= barHeight; h++) {
            BlockState state = level.getBlockState(postBase.above(h));
            if (!state.isAir() && !state.canBeReplaced()) return false;
        }
        return true;
    }
}
