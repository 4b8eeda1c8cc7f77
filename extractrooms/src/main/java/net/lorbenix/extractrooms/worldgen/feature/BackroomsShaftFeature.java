package net.lorbenix.extractrooms.worldgen.feature;

import java.util.ArrayList;
import java.util.List;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.milkywaylib.block.ConnectedWallLogic;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

/**
 * Carves procedural voids (shafts) into the Backrooms floor.
 * <p>
 * - Works in zones of {@link #ZONE_SIZE} blocks.
 * - Avoids room template chunks, wall columns, almond water, lockdown blocks and watchers.
 */
public class BackroomsShaftFeature extends Feature<BackroomsShaftFeatureConfiguration> {
    /**
     * A multiple of 16, so every chunk lies inside exactly one zone.
     */
    public static final int ZONE_SIZE = 32;
    /**
     * Used by the two-argument lookup other features call, which has no access to the configured
     * chance.
     */
    public static final double DEFAULT_CHANCE = 0.30;

    public static boolean hasShaftInChunk(long seed, int cx, int cz) {
        return hasShaftInChunk(seed, cx, cz, DEFAULT_CHANCE);
    }

    /**
     * Quick check whether any shaft zone overlapping the given chunk passes the chance cutoff.
     * Mirrors the early-exit logic inside {@link #place}.
     */
    public static boolean hasShaftInChunk(long seed, int cx, int cz, double chance) {
        // Must use the same region seed and noise as place, or callers and placement disagree
        // about which chunks have shafts. Chance 0.30 gives cutoff 0.70, and a zone passes when
        // its roll is >= 0.70.
        long shaftRegionSeed = seed ^ 0x8f3149b90d4a5e12L;
        float cutoff = 1.0f - (float) chance;
        int baseX = cx << 4, baseZ = cz << 4;
        // Because ZONE_SIZE is a multiple of 16, min and max always match here.
        int minZoneX = Math.floorDiv(baseX, ZONE_SIZE), maxZoneX = Math.floorDiv(baseX + 15, ZONE_SIZE);
        int minZoneZ = Math.floorDiv(baseZ, ZONE_SIZE), maxZoneZ = Math.floorDiv(baseZ + 15, ZONE_SIZE);
        for (int zx = minZoneX; zx <= maxZoneX; zx++)
            for (int zz = minZoneZ; zz <= maxZoneZ; zz++) {
                float zoneRoll = ModUtils.smoothNoise(zx * 1.37f, zz * 1.37f, shaftRegionSeed);
                if (zoneRoll >= cutoff) return true;
            }
        return false;
    }

    public BackroomsShaftFeature() {
        super(BackroomsShaftFeatureConfiguration.CODEC.codec());
    }

    @Override
    public boolean place(FeaturePlaceContext<BackroomsShaftFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        int cx = ctx.origin().getX() >> 4;
        int cz = ctx.origin().getZ() >> 4;
        long seed = level.getSeed();

        // Config-driven chance; it also drives the per-zone cutoff below.
        double chance = ctx.config().chance();
        // When no zone passes, no wall cache or column work is done.
        if (!hasShaftInChunk(seed, cx, cz, chance)) return false;

        PositionalRandomFactory mazePosRand = BackroomsChunkGenerator.mazePosRandFor(seed);

        // Skip chunks that hold a room template.
        boolean noExitRooms = level.getLevel().getChunkSource().getGenerator() instanceof BackroomsChunkGenerator g ? g.noExitRooms : false;
        if (BackroomsChunkGenerator.getRoomTemplateAt(mazePosRand, cx, cz, noExitRooms) != null) return false;

        int baseX = cx << 4, baseZ = cz << 4;
        int floorY = BackroomsChunkGenerator.FLOOR_Y, roomH = BackroomsChunkGenerator.ROOM_H;

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        // Cache the pre-carve wall state of each column, with a 1-column ring around the chunk.
        BlockState[][] wallType = new BlockState[18][18];
        for (int lx = -1; lx <= 16; lx++) {
            for (int lz = -1; lz <= 16; lz++) {
                wallType[lx + 1][lz + 1] = getWallStateInColumn(level, mp, baseX + lx, baseZ + lz, floorY, roomH);
            }
        }

        // This seed must match hasShaftInChunk. The skip and mode seeds give separate noise
        // streams per zone.
        long shaftRegionSeed = seed ^ 0x8f3149b90d4a5e12L;
        long skipSeed = seed ^ 0x5a1f8b3c92e70411L;
        long modeSeed = seed ^ 0x3c92e704115a1f8bL;

        boolean placed = false;

        for (int lx = 0; lx <= 15; lx++) {
            for (int lz = 0; lz <= 15; lz++) {
                int wx = baseX + lx, wz = baseZ + lz;
                int zoneX = Math.floorDiv(wx, ZONE_SIZE), zoneZ = Math.floorDiv(wz, ZONE_SIZE);
                int localX = Math.floorMod(wx, ZONE_SIZE), localZ = Math.floorMod(wz, ZONE_SIZE);

                // All columns of a chunk share one zone, so every column gets the same cutoff and
                // roll.
                float cutoff = 1.0f - (float) chance;
                float zoneRoll = ModUtils.smoothNoise(zoneX * 1.37f, zoneZ * 1.37f, shaftRegionSeed);
                if (zoneRoll < cutoff) continue;

                // Mode below 0.5 gives 1 x 1 holes every 2 blocks. Otherwise the holes are 2 x 2
                // every 3 blocks.
                float modeVal = ModUtils.smoothNoise(zoneX * 0.93f, zoneZ * 0.93f, modeSeed);

                if (modeVal < 0.5f) {
                    if (shouldCarveGrid(localX, localZ, 2, 1, zoneX, zoneZ, skipSeed)) {
                        placed |= carveSingleColumnShaft(level, baseX, baseZ, lx, lz, floorY, wallType, mp);
                    }
                } else {
                    if (shouldCarveGrid(localX, localZ, 3, 2, zoneX, zoneZ, skipSeed)) {
                        placed |= carveSingleColumnShaft(level, baseX, baseZ, lx, lz, floorY, wallType, mp);
                    }
                }
            }
        }

        // ---- Wall column stretch + face sync ----
        if (placed) {
            // Pass 1: extend every familiar wall column next to a carved pit down to
            // bedrock with the wall's default state, and remember every stretched block
            // so Pass 2 can sync them after the entire chunk has been carved.
            BlockPos.MutableBlockPos dp = new BlockPos.MutableBlockPos();
            List<BlockPos> stretched = new ArrayList<>();
            for (int lx = 0; lx <= 15; lx++) {
                for (int lz = 0; lz <= 15; lz++) {
                    BlockState wallState = wallType[lx + 1][lz + 1]; // cached pre-carve state
                    if (wallState == null || !(wallState.getBlock() instanceof FamiliarWallBlock)) continue;
                    int wx = baseX + lx, wz = baseZ + lz;
                    if (!isAdjacentToPit(level, mp, wx, wz, floorY)) continue;

                    BlockState baseState = wallState.getBlock().defaultBlockState();
                    // Stamps down to y = 0 and stops early at bedrock, matching the carved depth.
                    for (int y = floorY; y >= 0; y--) {
                        dp.set(wx, y, wz);
                        if (level.getBlockState(dp).is(Blocks.BEDROCK)) break;
                        level.setBlock(dp, baseState, Block.UPDATE_CLIENTS);
                        stretched.add(dp.immutable());
                    }
                    // also collect the existing wall blocks above the floor
                    for (int y = floorY + 1; y <= floorY + 10; y++) {
                        dp.set(wx, y, wz);
                        if (level.getBlockState(dp).getBlock() instanceof FamiliarWallBlock) {
                            stretched.add(dp.immutable());
                        }
                    }
                }
            }

            // Pass 2: recompute the face states of every collected wall block. Running
            // this after every column is stamped lets walls in the same chunk see each other.
            for (BlockPos pos : stretched) {
                BlockState here = level.getBlockState(pos);
                if (!(here.getBlock() instanceof FamiliarWallBlock wb)) continue;
                level.setBlock(pos, allFaces(level.getBlockState(pos), level, pos, wb), Block.UPDATE_CLIENTS);
            }
        }

        return placed;
    }

    /**
     * Returns the state with its horizontal face properties set by
     * {@link ConnectedWallLogic#allFaces}, treating blocks of the same wall as connected.
     */
    private static BlockState allFaces(BlockState state, WorldGenLevel level, BlockPos pos, FamiliarWallBlock wb) {
        return ConnectedWallLogic.allFaces(state, level, pos,
                FamiliarWallBlock.NORTH_STATE,
                FamiliarWallBlock.EAST_STATE,
                FamiliarWallBlock.SOUTH_STATE,
                FamiliarWallBlock.WEST_STATE,
                bs -> bs.is(wb));
    }

    /**
     * Air at floorY counts as a pit. Reads the world after carving.
     */
    private static boolean isAdjacentToPit(WorldGenLevel level, BlockPos.MutableBlockPos mp, int wx, int wz, int floorY) {
        return level.getBlockState(mp.set(wx + 1, floorY, wz)).isAir() ||
               level.getBlockState(mp.set(wx - 1, floorY, wz)).isAir() ||
               level.getBlockState(mp.set(wx, floorY, wz + 1)).isAir() ||
               level.getBlockState(mp.set(wx, floorY, wz - 1)).isAir();
    }

    private static boolean shouldCarveGrid(int localX, int localZ, int period, int holeSize, int zoneX, int zoneZ, long skipSeed) {
        // Leaves a 4-block margin inside each zone, so the grid covers local 4..27.
        if (localX < 4 || localX > 27 || localZ < 4 || localZ > 27) return false;
        int gx = localX - 4, gz = localZ - 4;
        // A column carves only when gx % period < holeSize. With period 3 and hole 2, gx 0 and 1
        // carve and gx 2 is solid.
        if (gx % period >= holeSize || gz % period >= holeSize) return false;

        // gx / period is integer division, so every column of one hole shares a single skip roll.
        // About the 0.72 cutoff decides whether the hole is kept.
        float skipRoll = ModUtils.smoothNoise(gx / period * 0.73f + zoneX * 17f, gz / period * 0.73f + zoneZ * 17f, skipSeed);
        return skipRoll < 0.72f;
    }

    /**
     * Carves a single column from floorY down to bedrock. Wall columns, almond water,
     * lockdown frames, shutters and watchers are left alone.
     */
    private static boolean carveSingleColumnShaft(WorldGenLevel level, int baseX, int baseZ, int lx, int lz, int floorY, BlockState[][] wallType, BlockPos.MutableBlockPos mp) {
        // Guards the wallType indexing, which only covers local -1..16.
        if (lx < 0 || lx > 15 || lz < 0 || lz > 15) return false;
        if (wallType[lx + 1][lz + 1] != null) return false; // Avoid wall columns

        int wx = baseX + lx, wz = baseZ + lz;

        // Avoid almond water
        BlockState floorState = level.getBlockState(mp.set(wx, floorY, wz));
        if (floorState.is(ModFluids.ALMOND_WATER.block().get())) return false;

        // Avoid lockdown frames, shutters and watchers
        for (int y = floorY; y <= floorY + 5; y++) {
            BlockState st = level.getBlockState(mp.set(wx, y, wz));
            if (st.is(ModBlocks.LOCKDOWN_FRAME.get()) || st.is(ModBlocks.LOCKDOWN_SHUTTER.get()) || st.is(ModBlocks.WATCHER.get()))
                return false;
        }

        // Skip columns with an occluding block just above the floor.
        BlockState above = level.getBlockState(mp.set(wx, floorY + 1, wz));
        // Non-occluding blocks such as carpets pass here and are cleared after carving.
        if (!above.isAir() && above.canOcclude()) return false;

        // Carve down from floorY, stopping at bedrock.
        boolean placed = false;
        // Carves down to y = 0, stopping at bedrock. A single carved block is enough for placed.
        for (int y = floorY; y >= 0; y--) {
            mp.set(wx, y, wz);
            if (level.getBlockState(mp).is(Blocks.BEDROCK)) break;
            level.setBlock(mp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            placed = true;
        }

        // Clear a non-wall block left just above the floor.
        if (placed) {
            BlockState aboveState = level.getBlockState(mp.set(wx, floorY + 1, wz));
            if (!aboveState.isAir() && !(aboveState.getBlock() instanceof FamiliarWallBlock))
                level.setBlock(mp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        return placed;
    }

    private static BlockState getWallStateInColumn(WorldGenLevel level, BlockPos.MutableBlockPos mp, int wx, int wz, int floorY, int roomH) {
        // Skip columns in chunks that are not loaded yet
        int cx = wx >> 4, cz = wz >> 4;
        if (!level.hasChunk(cx, cz)) return null;

        BlockState fallbackWall = null;
        // The upper bound is exclusive, so the scan covers floorY + 1 through floorY + roomH - 1.
        for (int y = floorY + 1; y < floorY + roomH; y++) {
            BlockState state = level.getBlockState(mp.set(wx, y, wz));
            // Found a familiar wall
            if (state.getBlock() instanceof FamiliarWallBlock) {
                return state.getBlock().defaultBlockState();
            }

            // A lockdown frame counts as a familiar wall unless a real one is found.
            if (state.is(ModBlocks.LOCKDOWN_FRAME.get())) {
                fallbackWall = ModBlocks.FAMILIAR_WALL.get().defaultBlockState();
            }
        }
        return fallbackWall;
    }
}
