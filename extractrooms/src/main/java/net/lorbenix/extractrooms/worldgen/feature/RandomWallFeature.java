/*
 * Places clusters of short free-standing wall segments at floor level inside ordinary maze chunks.
 * It skips chunks that the chunk generator's seeded layout marks as rooms, corridors or pillars,
 * and chunks whose floor already holds foreign blocks. Each cluster is planned before anything is
 * written: a main segment, an optional L-turn off its last column and up to two branches, all
 * merged through buildSegment into a map of column heights and doorways. The plan is then written
 * in two passes, raw blocks first and connection faces second. Finished columns enter a shared
 * claimed set that keeps later clusters out of the 5x5 area around them.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.milkywaylib.block.ConnectedWallLogic;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class RandomWallFeature extends Feature<RandomWallFeatureConfiguration> {
    /**
     * A column fills blocks from doorwayHeight up to height - 1 above its base, so the bottom
     * doorwayHeight blocks stay open; e.g. height 3 with doorwayHeight 1 fills base+1 and base+2,
     * and equal values fill nothing.
     */
    private record ColumnInfo(int height, int doorwayHeight) {}

    public RandomWallFeature() {
        super(RandomWallFeatureConfiguration.CODEC.codec());
    }

    @Override
    public boolean place(FeaturePlaceContext<RandomWallFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();

        // Arithmetic shift floors toward negative infinity, so x = -1 gives chunk -1, not 0.
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        if (!level.hasChunk(cx, cz)) return false;

        long seed = level.getSeed();
        PositionalRandomFactory mazePosRand = BackroomsChunkGenerator.mazePosRandFor(seed);

        // Only a BackroomsChunkGenerator supplies noExitRooms; under any other generator it is
        // false. It feeds the room lookup below so that the lookup sees the same layout the
        // generator built.
        boolean noExitRooms = level.getLevel().getChunkSource().getGenerator() instanceof BackroomsChunkGenerator gen
                && gen.noExitRooms;

        // These lookups use the same seed-derived positional random as the generator, so they
        // agree with the terrain it produced for this chunk.
        if (BackroomsChunkGenerator.getRoomTemplateAt(mazePosRand, cx, cz, noExitRooms) != null) return false;
        if (BackroomsChunkGenerator.isCorridorChunk(mazePosRand, cx, cz)) return false;
        if (BackroomsChunkGenerator.isPillarChunk(mazePosRand, cx, cz)) return false;

        if (hasForeignStructureInChunk(level, cx, cz)) return false;

        // Columns start at y 61 and stand on the block at y 60; hasForeignStructureInChunk scans
        // this same y.
        int floorY = 61;
        int minX = cx << 4;
        int minZ = cz << 4;

        // Office chunks are detected either by itchy wool under the chunk centre or by the_office
        // biome at the origin; they get beige walls and no slab caps.
        BlockState floorSample = level.getBlockState(new BlockPos(minX + 8, floorY - 1, minZ + 8));
        boolean isOffice = floorSample.is(ModBlocks.ITCHY_WOOL.get())
                || level.getBiome(origin).is(ResourceLocation.fromNamespaceAndPath("extractrooms", "the_office"));

        // An open edge reserves a six-wide strip running in from that edge, which canPlaceColumn
        // then refuses to build on.
        boolean openN = isEdgeOpen(level, minX, minZ, floorY, Direction.NORTH);
        boolean openS = isEdgeOpen(level, minX, minZ, floorY, Direction.SOUTH);
        boolean openW = isEdgeOpen(level, minX, minZ, floorY, Direction.WEST);
        boolean openE = isEdgeOpen(level, minX, minZ, floorY, Direction.EAST);

        boolean placedAny = false;
        // Cluster attempts are round(density * 2 * (12..16)); e.g. density 1.0 gives 24 to 32 and
        // density 0.5 gives 12 to 16.
        double density = ctx.config().density();
        // Wall clusters per chunk scale with the configured density.
        int partitionAttempts = (int) Math.round(density * 2.0 * (12 + rand.nextInt(5)));
        // Grows only after a cluster has been fully placed, so a cluster's own columns never count
        // against it in tooCloseToOtherClusters.
        Set<BlockPos> claimedColumns = new HashSet<>();

        for (int p = 0; p < partitionAttempts; p++) {
            // Starts empty for every cluster and is cleared on each rejected attempt, so a failed
            // attempt leaves nothing behind; if all six attempts fail it stays empty and the
            // cluster is skipped.
            Map<BlockPos, ColumnInfo> plannedColumns = new HashMap<>();

            // Re-draw the whole cluster a few times if its main segment comes out too short.
            int maxAttempts = 6;
            for (int attempt = 0; attempt < maxAttempts; attempt++) {
                // Build segments and planned columns with per-column heights / doorways
                Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
                int mainHeight = randomWallHeight(rand);
                int targetLength = randomWallLength(rand);
                // Start offsets are local 2..13, the same square that hasForeignStructureInChunk
                // scans.
                int startLx = 2 + rand.nextInt(12);
                int startLz = 2 + rand.nextInt(12);
                BlockPos startPos = new BlockPos(minX + startLx, floorY, minZ + startLz);

                // The map is empty here, so with a null anchor only canPlaceColumn and the spacing
                // check can cut the main segment short.
                List<BlockPos> mainCols = buildSegment(level, plannedColumns, claimedColumns, null, startPos, dir, targetLength, mainHeight, openN, openS, openW, openE, rand);
                // Prefer a main segment of at least six columns; only the last attempt
                // accepts a shorter one (but never fewer than two).
                boolean tooShort = mainCols.size() < 6 && attempt < maxAttempts - 1;
                if (mainCols.size() < 2 || tooShort) {
                    plannedColumns.clear();
                    continue;
                }

                // Optional second segment turning off the end of the main one (L-shape).
                if (rand.nextFloat() >= 0.5f) {
                    // The turn is anchored at the corner column so it may touch it. Its length
                    // comes out as 1 or 13 columns.
                    Direction turnDir = rand.nextBoolean() ? dir.getClockWise() : dir.getCounterClockWise();
                    BlockPos cornerPos = mainCols.get(mainCols.size() - 1);
                    buildSegment(level, plannedColumns, claimedColumns, cornerPos, cornerPos.relative(turnDir, 1), turnDir, randomWallLength(rand) - 1, randomWallHeight(rand), openN, openS, openW, openE, rand);
                }

                // Up to two branches grow from random columns of the cluster.
                int branchCount = rand.nextInt(3);
                // Anchors are a snapshot taken after the L-turn, so branches never grow from other
                // branches.
                List<BlockPos> anchors = new ArrayList<>(plannedColumns.keySet());
                for (int b = 0; b < branchCount && !anchors.isEmpty(); b++) {
                    BlockPos anchor = anchors.get(rand.nextInt(anchors.size()));
                    Direction branchDir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
                    // Each branch starts one step off its anchor. It stops at its first column
                    // beside any other planned column.
                    buildSegment(level, plannedColumns, claimedColumns, anchor, anchor.relative(branchDir, 1), branchDir, randomWallLength(rand), randomWallHeight(rand), openN, openS, openW, openE, rand);
                }

                break;
            }

            if (plannedColumns.isEmpty()) continue;

            // First: place base wall columns (so FamiliarWall can compute neighbor connections)
            for (Map.Entry<BlockPos, ColumnInfo> entry : plannedColumns.entrySet()) {
                BlockPos pos = entry.getKey();
                ColumnInfo info = entry.getValue();
                // Blocks go in with UPDATE_CLIENTS, which sends no neighbour updates, so
                // connection states are only correct after the second pass.
                placeBaseWallColumn(level, pos, info.height(), info.doorwayHeight(), isOffice);
            }

            // Second: apply face states for all placed FamiliarWall blocks per column (so connections are correct)
            FamiliarWallBlock wallBlock = isOffice ? ModBlocks.BEIGE_WALL.get() : ModBlocks.FAMILIAR_WALL.get();
            for (Map.Entry<BlockPos, ColumnInfo> entry : plannedColumns.entrySet()) {
                BlockPos pos = entry.getKey();
                ColumnInfo info = entry.getValue();
                applyFaceStatesForColumn(level, pos, info.height(), info.doorwayHeight(), wallBlock);
            }

            // Claimed only after placement, so columns of rejected attempts never block later
            // clusters.
            claimedColumns.addAll(plannedColumns.keySet());
            placedAny = true;
        }

        return placedAny;
    }

    /**
     * Short two-column stubs 25% of the time, otherwise up to 14. canPlaceColumn's local 1..14
     * limit cuts long runs at the chunk interior.
     */
    private static int randomWallLength(RandomSource rand) {
        return rand.nextFloat() < 0.25f ? 2 : 14;
    }

    /**
     * Heights 1 to 4 with chances of 15%, 35%, 35% and 15%.
     */
    private static int randomWallHeight(RandomSource rand) {
        float roll = rand.nextFloat();
        if (roll < 0.15f) return 1;
        if (roll < 0.50f) return 2;
        if (roll < 0.85f) return 3;
        return 4;
    }

    /**
     * Draws up to {@code targetLength} columns of one wall segment starting at {@code startPos},
     * stopping at the first column that cannot be placed, lies too close to another cluster, or
     * touches this cluster away from {@code anchor}. Accepted columns are merged into
     * {@code plannedColumns} (the taller height wins, an existing doorway is kept). Segments of
     * four or more columns may get one doorway.
     *
     * @return the accepted columns, in placement order
     */
    private List<BlockPos> buildSegment(WorldGenLevel level, Map<BlockPos, ColumnInfo> plannedColumns, Set<BlockPos> claimedColumns,
                                        BlockPos anchor, BlockPos startPos, Direction dir, int targetLength, int height,
                                        boolean openN, boolean openS, boolean openW, boolean openE, RandomSource rand) {
        List<BlockPos> cols = new ArrayList<>();
        for (int l = 0; l < targetLength; l++) {
            BlockPos col = startPos.relative(dir, l);
            if (!canPlaceColumn(level, col, height, openN, openS, openW, openE)) break;
            if (tooCloseToOtherClusters(col, claimedColumns, plannedColumns)) break;
            if (touchesOwnClusterElsewhere(col, plannedColumns, anchor, cols)) break;
            cols.add(col);
        }
        if (cols.isEmpty()) return cols;

        int doorwayIndex = -1;
        int doorwayWidth = 1;
        int doorwayHeight = 0;
        // Segments of at least 4 columns and height 2 or more always get a doorway; height-1
        // segments of that length get one 40% of the time.
        boolean forceDoor = height >= 2 && cols.size() >= 4;
        if (forceDoor || (cols.size() >= 4 && rand.nextFloat() < 0.4f)) {
            // The index is 1..size-2, so a single-wide doorway never sits on an end column; e.g.
            // size 4 gives 1 or 2. A three-wide doorway at index 1 opens columns 0 to 2.
            doorwayIndex = 1 + rand.nextInt(cols.size() - 2);
            doorwayWidth = rand.nextFloat() < 0.4f ? 3 : 1;
            // A forced doorway is 2 or 3 tall, clamped to the wall height; e.g. height 2 always
            // gives 2, a full opening. The optional case only arises at height 1, where 1 +
            // nextInt(1) is always 1, again a full gap.
            doorwayHeight = forceDoor ? Math.min(height, 2 + rand.nextInt(2)) : 1 + rand.nextInt(Math.min(4, height));
        }
        for (int l = 0; l < cols.size(); l++) {
            boolean isDoor = doorwayIndex >= 0 && (l == doorwayIndex || (doorwayWidth == 3 && (l == doorwayIndex - 1 || l == doorwayIndex + 1)));
            int colDoorH = isDoor ? doorwayHeight : 0;
            int h = height;
            // h is an effectively final copy so the lambda can capture it.
            plannedColumns.compute(cols.get(l), (k, existing) -> existing == null
                    ? new ColumnInfo(h, colDoorH)
                    : new ColumnInfo(Math.max(existing.height(), h), existing.doorwayHeight()));
        }
        return cols;
    }

    /**
     * Whether {@code pos} would extend this partition cluster beyond {@code anchor} and the
     * segment drawn so far ({@code ownChain}).
     */
    private boolean touchesOwnClusterElsewhere(BlockPos pos, Map<BlockPos, ColumnInfo> plannedColumns, BlockPos anchor, List<BlockPos> ownChain) {
        // Only horizontal neighbours are checked. The anchor and the segment's own earlier columns
        // are exempt, so a segment may join its anchor but not brush against other parts of the
        // cluster.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos neighbor = pos.relative(d);
            if (!neighbor.equals(anchor) && !ownChain.contains(neighbor) && plannedColumns.containsKey(neighbor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects any column with a claimed column within two blocks on both axes; e.g. a claimed
     * column at x+2, z-1 rejects it.
     */
    private boolean tooCloseToOtherClusters(BlockPos pos, Set<BlockPos> claimedColumns, Map<BlockPos, ColumnInfo> currentCluster) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos check = pos.offset(dx, 0, dz);
                if (!currentCluster.containsKey(check) && claimedColumns.contains(check)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the body from doorwayHeight to wallHeight - 1 with default states; faces are fixed
     * later by applyFaceStatesForColumn.
     */
    private void placeBaseWallColumn(WorldGenLevel level, BlockPos pos, int wallHeight, int doorwayHeight, boolean isOffice) {
        BlockState baseState = isOffice
                ? ModBlocks.BEIGE_WALL.get().defaultBlockState()
                : ModBlocks.FAMILIAR_WALL.get().defaultBlockState();
        BlockState cutSandstoneSlab = Blocks.CUT_SANDSTONE_SLAB.defaultBlockState();

        int startH = doorwayHeight;
        for (int h = startH; h < wallHeight; h++) {
            level.setBlock(pos.above(h), baseState, Block.UPDATE_CLIENTS);
        }

        // Non-office walls under 4 tall with at least one body block get a cut sandstone slab at
        // base+wallHeight. canPlaceColumn has already checked that this cell is free.
        if (!isOffice && wallHeight < 4 && doorwayHeight < wallHeight) {
            level.setBlock(pos.above(wallHeight), cutSandstoneSlab, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Runs after every column of the cluster exists, so each block's four face properties reflect
     * its finished neighbours.
     */
    private void applyFaceStatesForColumn(WorldGenLevel level, BlockPos pos, int wallHeight, int doorwayHeight, FamiliarWallBlock wallBlock) {
        BlockState baseState = wallBlock.defaultBlockState();
        int startH = doorwayHeight;
        for (int h = startH; h < wallHeight; h++) {
            BlockPos wPos = pos.above(h);
            BlockState newState = allFaces(baseState, level, wPos, wallBlock);
            level.setBlock(wPos, newState, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Connections count only blocks of the same wall block; beige and familiar walls do not
     * connect to each other.
     */
    private static BlockState allFaces(BlockState state, WorldGenLevel level, BlockPos pos, FamiliarWallBlock wallBlock) {
        return ConnectedWallLogic.allFaces(state, level, pos,
                FamiliarWallBlock.NORTH_STATE, FamiliarWallBlock.EAST_STATE,
                FamiliarWallBlock.SOUTH_STATE, FamiliarWallBlock.WEST_STATE, bs -> bs.is(wallBlock));
    }

    private boolean canPlaceColumn(WorldGenLevel level, BlockPos pos, int wallHeight, boolean openN, boolean openS, boolean openW, boolean openE) {
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        if (!level.hasChunk(cx, cz)) return false;

        // Masking gives local coordinates 0..15 even for negative positions; e.g. x = -1 gives 15.
        int lx = pos.getX() & 15;
        int lz = pos.getZ() & 15;

        // Keeps every column off the outermost ring of the chunk.
        if (lx < 1 || lx > 14 || lz < 1 || lz > 14) return false;

        // For example, an open north edge forbids lx 5..10 with lz 0..5; the other three edges
        // mirror this.
        if (openN && lx >= 5 && lx <= 10 && lz <= 5) return false;
        if (openS && lx >= 5 && lx <= 10 && lz >= 10) return false;
        if (openW && lz >= 5 && lz <= 10 && lx <= 5) return false;
        if (openE && lz >= 5 && lz <= 10 && lx >= 10) return false;

        // The floor must be solid or one of the two wool floors, which are accepted explicitly.
        BlockState floorState = level.getBlockState(pos.below());
        if (!floorState.isSolid()
                && !floorState.is(ModBlocks.ASPHALT_WOOL.get())
                && !floorState.is(ModBlocks.ITCHY_WOOL.get()))
            return false;

        // Below height 4 the check covers one extra cell for the slab cap; e.g. height 2 checks
        // base, base+1 and base+2, while height 4 checks only base to base+3.
        int checkHeight = wallHeight < 4 ? wallHeight : wallHeight - 1;
        for (int h = 0; h <= checkHeight; h++) {
            BlockPos checkPos = pos.above(h);
            BlockState state = level.getBlockState(checkPos);
            if (!isReplaceableSpace(state)) return false;
        }
        return true;
    }

    private boolean isReplaceableSpace(BlockState state) {
        // Carpets, tufts and twine are named explicitly alongside canBeReplaced and count as empty
        // space for walls.
        return state.isAir()
                || state.is(ModBlocks.ASPHALT_CARPET.get())
                || state.is(ModBlocks.ITCHY_CARPET.get())
                || state.is(ModBlocks.ASPHALT_TUFT.get())
                || state.is(ModBlocks.ITCHY_TWINE.get())
                || state.canBeReplaced();
    }

    private boolean isEdgeOpen(WorldGenLevel level, int minX, int minZ, int floorY, Direction edge) {
        int openCount = 0;
        // Samples four floor-level cells at local 6..9 along the edge's outermost row (0 or 15);
        // e.g. EAST reads x = minX+15, z = minZ+6..9. Three or more free cells mark the edge open.
        for (int i = 6; i <= 9; i++) {
            int bx = minX + (edge.getAxis() == Direction.Axis.X ? (edge == Direction.EAST ? 15 : 0) : i);
            int bz = minZ + (edge.getAxis() == Direction.Axis.Z ? (edge == Direction.SOUTH ? 15 : 0) : i);
            if (isReplaceableSpace(level.getBlockState(new BlockPos(bx, floorY, bz)))) {
                openCount++;
            }
        }
        return openCount >= 3;
    }

    /**
     * Whether the chunk interior at floor level holds anything other than air, carpets,
     * tufts, twine or floor wool, i.e. something placed by another structure or feature.
     */
    private static boolean hasForeignStructureInChunk(WorldGenLevel level, int cx, int cz) {
        int minX = cx << 4;
        int minZ = cz << 4;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        int y = 61; // floorY
        // Scans local 2..13, the same square the cluster start points come from. Unlike
        // isReplaceableSpace, floor wool passes here, while other canBeReplaced blocks count as
        // foreign.
        for (int lx = 2; lx <= 13; lx++) {
            for (int lz = 2; lz <= 13; lz++) {
                mp.set(minX + lx, y, minZ + lz);
                BlockState st = level.getBlockState(mp);
                if (!st.isAir()
                        && !st.is(ModBlocks.ASPHALT_CARPET.get())
                        && !st.is(ModBlocks.ITCHY_CARPET.get())
                        && !st.is(ModBlocks.ASPHALT_TUFT.get())
                        && !st.is(ModBlocks.ITCHY_TWINE.get())
                        && !st.is(ModBlocks.ASPHALT_WOOL.get())
                        && !st.is(ModBlocks.ITCHY_WOOL.get())) {
                    return true;
                }
            }
        }
        return false;
    }
}
