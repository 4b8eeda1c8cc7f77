/*
 * Attaches up to four wall vents per chunk to the sides of FamiliarWallBlock walls. Candidates are
 * sampled at up to 48 random positions in local 1..14, at y 63 to 64, or 63 to 68 in tall chunks.
 * For each free candidate, the four horizontal directions are tried in shuffled order to find a
 * wall with a sturdy face behind it. A vent facing away from that wall is placed only if it can
 * survive there and no other vent touches the cell on any side.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.blocks.custom.WallVentBlock;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class WallVentFeature extends Feature<NoneFeatureConfiguration> {
    public WallVentFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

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

        // Up to four vents per chunk; none at all in about a fifth of chunks
        int targetVents = rand.nextInt(5);
        if (targetVents == 0) return false;

        // Tall chunks (or ones with open space at y=65) allow vents higher up the wall.
        long seed = level.getSeed();
        // Tallness comes from the generator's seed-derived layout. Air at the chunk centre at y 65
        // also counts as tall.
        PositionalRandomFactory posRand = BackroomsChunkGenerator.mazePosRandFor(seed);
        boolean isTall = BackroomsChunkGenerator.isTallChunk(posRand, cx, cz);
        if (!isTall && level.getBlockState(new BlockPos(minX + 8, 65, minZ + 8)).isAir()) isTall = true;

        int minY = 63;
        int maxY = isTall ? 68 : 64;

        int placedCount = 0;
        int attempts = 48; 

        for (int a = 0; a < attempts && placedCount < targetVents; a++) {
            int lx = 1 + rand.nextInt(14);
            int lz = 1 + rand.nextInt(14);
            // Picks y uniformly within the inclusive range: 63..64 normally, 63..68 in tall
            // chunks.
            int y = minY + (maxY > minY ? rand.nextInt((maxY - minY) + 1) : 0);
            
            BlockPos candidatePos = new BlockPos(minX + lx, y, minZ + lz);
            
            // Don't place inside blocks
            BlockState currentState = level.getBlockState(candidatePos);
            if (!currentState.isAir() && !currentState.canBeReplaced()) continue;
            
            List<Direction> directions = new ArrayList<>(List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST));
            // The shuffle is seeded from the world-gen random, so the direction order is
            // reproducible for the same seed.
            Collections.shuffle(directions, new Random(rand.nextLong()));
            
            for (Direction dir : directions) {
                // The vent faces dir, so its supporting wall sits one block the other way.
                BlockPos attachedPos = candidatePos.relative(dir.getOpposite());
                BlockState attachedState = level.getBlockState(attachedPos);
                
                // The beige wall is also a FamiliarWallBlock, so both wall kinds can carry vents.
                if (!(attachedState.getBlock() instanceof FamiliarWallBlock)) continue;
                
                if (!attachedState.isFaceSturdy(level, attachedPos, dir)) continue;
                if (attachedState.is(ModBlocks.WALL_VENT.get())) continue;
                if (attachedState.isAir()) continue;
                
                BlockState ventState = ModBlocks.WALL_VENT.get().defaultBlockState().setValue(WallVentBlock.FACING, dir);
                // Defers to the vent block's own survival rule at the candidate cell.
                if (!ventState.canSurvive(level, candidatePos)) continue;
                
                boolean adjacentToVent = false;
                // All six directions are checked, so vents never end up side by side or stacked
                // vertically.
                for (Direction d : Direction.values()) {
                    if (level.getBlockState(candidatePos.relative(d)).is(ModBlocks.WALL_VENT.get())) {
                        adjacentToVent = true;
                        break;
                    }
                }
                if (adjacentToVent) continue;
                
                // A successful write ends this candidate; a failed one goes on to the next
                // direction.
                if (level.setBlock(candidatePos, ventState, Block.UPDATE_CLIENTS)) {
                    placedCount++;
                    break; 
                }
            }
        }
        return placedCount > 0;
    }
}
