/*
 * Carves a pool of almond water into one backrooms chunk during world generation, then seeds a
 * nest of eggs with guardian entities beside it. place first rejects the chunk by random chance
 * and by layout checks: shafts, room templates, custom blocks, corridors and pillars. It snapshots
 * the wall columns into an 18x18 grid before any block changes, so later wall decisions see the
 * untouched layout. Cells inside a noise-distorted circle become fluid over a wool lining, and
 * wool blocks beside the surface layer feed placeEggNest. Finally, walls touching the pool are
 * stretched down into the basin and their connection faces are recomputed.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingEggBlock;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.GapingPersonality;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.milkywaylib.block.ConnectedWallLogic;
import net.lorbenix.milkywaylib.math.NoiseUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public class AlmondWaterPoolFeature extends Feature<AlmondWaterPoolFeatureConfiguration> {

    public AlmondWaterPoolFeature() {
        // The configuration's CODEC is a map codec; codec() turns it into the plain codec that the
        // Feature constructor takes.
        super(AlmondWaterPoolFeatureConfiguration.CODEC.codec());
    }

    @Override
    public boolean place(FeaturePlaceContext<AlmondWaterPoolFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();

        // An arithmetic shift floors negative coordinates too, so x = -1 gives chunk -1 and x =
        // -17 gives chunk -2.
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;

        if (!level.hasChunk(cx, cz)) return false;

        double chance = ctx.config().chance();
        // With chance 0.3, a roll of 0.45 rejects; with chance 1.0 the roll, which is below 1,
        // always passes.
        if (rand.nextDouble() > chance) return false;

        long seed = level.getSeed();
        // Uses the same seed-based test as the shaft feature, so a pool and a shaft never share a
        // chunk.
        if (BackroomsShaftFeature.hasShaftInChunk(seed, cx, cz)) return false;

        // The maze random is derived only from the world seed, so the generator's layout choices
        // for this chunk can be reproduced here.
        var mazePosRand = BackroomsChunkGenerator.mazePosRandFor(seed);
        // Stays false unless the running generator is a BackroomsChunkGenerator with noExitRooms
        // set.
        boolean noExitRooms = level.getLevel().getChunkSource().getGenerator()
                instanceof BackroomsChunkGenerator gen && gen.noExitRooms;
        if (BackroomsChunkGenerator.getRoomTemplateAt(mazePosRand, cx, cz, noExitRooms) != null) return false;
        // Checks the blocks actually present, which catches rooms that the template lookup does
        // not report.
        if (hasCustomRoomBlocks(level, cx, cz)) return false;
        if (BackroomsChunkGenerator.isCorridorChunk(mazePosRand, cx, cz)) return false;
        if (BackroomsChunkGenerator.isPillarChunk(mazePosRand, cx, cz)) return false;

        // Minimum world corner of the chunk; for example, cx = -2 gives baseX = -32.
        int baseX = cx << 4;
        int baseZ = cz << 4;
        int floorY = BackroomsChunkGenerator.FLOOR_Y;
        int roomH = BackroomsChunkGenerator.ROOM_H;

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        BlockState centerFloorSample = level.getBlockState(mp.set(baseX + 8, floorY, baseZ + 8));
        // The chunk counts as office when the centre floor is itchy wool or the origin's biome is
        // the office biome; this choice only picks which wool lines the basin.
        boolean isOffice = centerFloorSample.is(ModBlocks.ITCHY_WOOL.get())
                || level.getBiome(origin).is(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "the_office"));

        BlockState woolFloor = (isOffice ? ModBlocks.ITCHY_WOOL : ModBlocks.ASPHALT_WOOL).get().defaultBlockState();
        BlockState fluidState = ModFluids.ALMOND_WATER.block().get().defaultBlockState();

        // Indices are local coordinate plus one, covering locals -1 through 16, so the grid takes
        // in a one-block border from neighbouring chunks. A null entry means no wall in that
        // column.
        BlockState[][] wallType = new BlockState[18][18];
        for (int lx = -1; lx <= 16; lx++) {
            for (int lz = -1; lz <= 16; lz++) {
                wallType[lx + 1][lz + 1] = getWallStateInColumn(level, mp, baseX + lx, baseZ + lz, floorY, roomH);
            }
        }

        // Each centre coordinate falls in locals 3 to 12, since nextInt(10) yields 0 to 9.
        int centerLx = 3 + rand.nextInt(10);
        int centerLz = 3 + rand.nextInt(10);
        int centerWx = baseX + centerLx;
        int centerWz = baseZ + centerLz;

        // The base radius lies in [2.5, 5.0).
        float baseRadius = 2.5f + rand.nextFloat() * 2.5f;
        // Seeds the noise so each pool gets its own outline.
        long poolSeed = rand.nextLong();

        Set<BlockPos> fluidPositions = new HashSet<>();
        Set<BlockPos> basinLining = new HashSet<>();

        // Scans two blocks beyond the base radius so noise can push the edge outward; for example,
        // a base of 4.2 gives ceil(6.2) = 7.
        int scanRadius = (int) Math.ceil(baseRadius + 2.0f);
        for (int dx = -scanRadius; dx <= scanRadius; dx++) {
            for (int dz = -scanRadius; dz <= scanRadius; dz++) {
                int wx = centerWx + dx;
                int wz = centerWz + dz;
                int lx = wx - baseX;
                int lz = wz - baseZ;

                // Keeps fluid within locals 1 to 14, so the pool's horizontal neighbours and the
                // later wall pass stay inside this chunk.
                if (lx < 1 || lx > 14 || lz < 1 || lz > 14) continue;

                float dist = (float) Math.sqrt(dx * dx + dz * dz);

                // Dividing by 3.5 spreads the noise so the outline changes gradually over several
                // blocks.
                float noise = NoiseUtils.smoothNoise(wx / 3.5f, wz / 3.5f, poolSeed);
                // A noise value of 0.5 leaves the radius unchanged; 0.9 scales it by 1.2, so 4.0
                // becomes 4.8.
                float effectiveRadius = baseRadius * (1.0f + (noise - 0.5f) * 0.5f);

                if (dist > effectiveRadius) continue;

                if (hasProtectedBlock(level, mp, wx, wz, floorY, roomH)) continue;
                // Uses the pre-edit snapshot, so wall columns never receive fluid.
                if (wallType[lx + 1][lz + 1] != null) continue;
                if (!isSolidGroundBelow(level, mp, wx, wz, floorY)) continue;

                // With an effective radius of 4.0, a cell at distance 2.0 is deep while one at 3.0
                // is not. Deep cells get two fluid layers with lining two below the floor; shallow
                // cells get one layer with lining one below.
                boolean deepCenter = effectiveRadius >= 3.5f && dist <= effectiveRadius - 1.5f;

                fluidPositions.add(new BlockPos(wx, floorY, wz));
                if (deepCenter) {
                    fluidPositions.add(new BlockPos(wx, floorY - 1, wz));
                    basinLining.add(new BlockPos(wx, floorY - 2, wz));
                } else {
                    basinLining.add(new BlockPos(wx, floorY - 1, wz));
                }
            }
        }

        if (fluidPositions.isEmpty()) return false;

        // The lining is written before the fluid, and bedrock under the basin is kept.
        for (BlockPos pos : basinLining) {
            if (!level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.BEDROCK)) {
                level.setBlock(pos, woolFloor, Block.UPDATE_CLIENTS);
            }
        }

        for (BlockPos pos : fluidPositions) {
            level.setBlock(pos, fluidState, Block.UPDATE_CLIENTS);
        }

        // Clears anything resting on the surface fluid, such as carpet, but leaves
        // FamiliarWallBlock in place.
        for (BlockPos pos : fluidPositions) {
            if (pos.getY() == floorY) {
                BlockPos above = pos.above();
                BlockState aboveState = level.getBlockState(above);
                if (!aboveState.isAir() && !(aboveState.getBlock() instanceof FamiliarWallBlock)) {
                    level.setBlock(above, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        // Collects wool floor blocks that sit horizontally next to surface fluid; the set removes
        // neighbours shared by several fluid cells.
        Set<BlockPos> poolEdge = new HashSet<>();
        for (BlockPos pos : fluidPositions) {
            if (pos.getY() != floorY) continue;
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos nPos = pos.relative(dir);
                BlockState nState = level.getBlockState(nPos);
                if (nState.is(ModBlocks.ASPHALT_WOOL.get()) || nState.is(ModBlocks.ITCHY_WOOL.get())) {
                    poolEdge.add(nPos);
                }
            }
        }
        placeEggNest(level, rand, poolEdge);

        // A second mutable position is needed because mp is overwritten by isAdjacentToPool inside
        // this loop.
        BlockPos.MutableBlockPos dp = new BlockPos.MutableBlockPos();
        List<BlockPos> stretched = new java.util.ArrayList<>();
        // Only the chunk's own columns are stretched; the border entries of the grid go unused
        // here.
        for (int lx = 0; lx <= 15; lx++) {
            for (int lz = 0; lz <= 15; lz++) {
                BlockState wallState = wallType[lx + 1][lz + 1];
                if (wallState == null || !(wallState.getBlock() instanceof FamiliarWallBlock)) continue;

                int wx = baseX + lx;
                int wz = baseZ + lz;
                // Tests the current world at floor level, so only walls beside the fluid just
                // placed qualify.
                if (!isAdjacentToPool(level, mp, wx, wz, floorY)) continue;

                // The default state drops connection properties; they are rebuilt once every
                // column is written.
                BlockState baseState = wallState.getBlock().defaultBlockState();
                // Fills from the floor down to two below it and stops at the first bedrock.
                for (int y = floorY; y >= floorY - 2; y--) {
                    dp.set(wx, y, wz);
                    if (level.getBlockState(dp).is(net.minecraft.world.level.block.Blocks.BEDROCK)) break;
                    level.setBlock(dp, baseState, Block.UPDATE_CLIENTS);
                    stretched.add(dp.immutable());
                }
            }
        }

        // Faces are computed in a separate pass so each block sees its neighbours already
        // stretched.
        for (BlockPos pos : stretched) {
            if (level.getBlockState(pos).getBlock() instanceof FamiliarWallBlock wb) {
                level.setBlock(pos, allFaces(level.getBlockState(pos), level, pos, wb), Block.UPDATE_CLIENTS);
            }
        }

        return true;
    }

    /**
     * Places between two and five closed eggs on top of randomly ordered edge blocks, then adds
     * one or two guardian entities that are told about every egg. Returns early when there is no
     * edge or no egg could be placed.
     */
    private static void placeEggNest(WorldGenLevel level, RandomSource rand, Set<BlockPos> poolEdge) {
        if (poolEdge.isEmpty()) return;
        ServerLevel serverLevel = level.getLevel();

        java.util.List<BlockPos> spots = new java.util.ArrayList<>(poolEdge);
        // Fisher–Yates shuffle driven by the feature's random, so egg spots vary while staying
        // deterministic for a given random.
        for (int i = spots.size() - 1; i > 0; i--) {
            int j = rand.nextInt(i + 1);
            BlockPos tmp = spots.get(i);
            spots.set(i, spots.get(j));
            spots.set(j, tmp);
        }

        // nextInt(4) yields 0 to 3, so two to five eggs are wanted; fewer are placed when spots
        // run out.
        int desiredEggs = 2 + rand.nextInt(4);
        java.util.List<BlockPos> eggs = new java.util.ArrayList<>();
        for (BlockPos spot : spots) {
            if (eggs.size() >= desiredEggs) break;
            BlockPos eggPos = spot.above();
            BlockState current = level.getBlockState(eggPos);
            // An egg may only replace air or one of the thin floor coverings listed; any other
            // block skips that spot.
            if (!current.isAir()
                    && !current.is(ModBlocks.ASPHALT_CARPET.get())
                    && !current.is(ModBlocks.ITCHY_CARPET.get())
                    && !current.is(ModBlocks.ASPHALT_TUFT.get())
                    && !current.is(ModBlocks.ITCHY_TWINE.get())) {
                continue;
            }

            Direction eggFacing = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
            level.setBlock(eggPos, ModBlocks.GAPING_EGG.get().defaultBlockState()
                    .setValue(GapingEggBlock.FACING, eggFacing)
                    .setValue(GapingEggBlock.OPEN, false), Block.UPDATE_CLIENTS);
            eggs.add(eggPos);
        }
        if (eggs.isEmpty()) return;

        // One or two parents.
        int numParents = 1 + rand.nextInt(2);
        Set<BlockPos> usedSpawnSpots = new HashSet<>();

        for (int i = 0; i < numParents; i++) {
            // Parents are assigned to eggs in turn; with one egg, both parents reference it.
            BlockPos refEgg = eggs.get(i % eggs.size());
            BlockPos spawnSpot = findParentSpawnSpot(level, refEgg, usedSpawnSpots);
            // If the reference egg has no free spot, every egg is tried in order before this
            // parent is skipped.
            if (spawnSpot == null) {
                for (BlockPos egg : eggs) {
                    spawnSpot = findParentSpawnSpot(level, egg, usedSpawnSpots);
                    if (spawnSpot != null) break;
                }
                if (spawnSpot == null) continue;
            }
            usedSpawnSpots.add(spawnSpot);

            var parent = ModEntities.GAPING.get().create(serverLevel);
            // create can return null, in which case this parent is skipped.
            if (parent == null) continue;
            parent.moveTo(spawnSpot.getX() + 0.5, (double) spawnSpot.getY(), spawnSpot.getZ() + 0.5,
                    rand.nextFloat() * 360f, 0f);
            parent.setPersonality(GapingPersonality.PARENT);
            parent.setGuardedEggs(eggs);

            // The entity is saved to NBT and queued on the proto chunk, so it appears once the
            // chunk is loaded; if the chunk is not a ProtoChunk, the parent is not added.
            CompoundTag entityTag = new CompoundTag();
            parent.save(entityTag);
            if (level.getChunk(spawnSpot) instanceof ProtoChunk proto) {
                proto.addEntity(entityTag);
            }
        }
    }

    /**
     * Tries the egg's horizontal neighbours in the plane's order, then the block above it,
     * skipping spots already taken, and returns null when none is standable.
     */
    private static BlockPos findParentSpawnSpot(WorldGenLevel level, BlockPos eggPos, Set<BlockPos> used) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos p = eggPos.relative(dir);
            if (used.contains(p)) continue;
            if (isStandableSpot(level, p)) return p;
        }
        BlockPos above = eggPos.above();
        if (!used.contains(above) && isStandableSpot(level, above)) return above;
        return null;
    }

    /**
     * A spot is standable when the feet block is air or a thin covering, the head block is air,
     * and the block below is solid or either wool.
     */
    private static boolean isStandableSpot(WorldGenLevel level, BlockPos p) {
        BlockState feet = level.getBlockState(p);
        BlockState head = level.getBlockState(p.above());
        BlockState floor = level.getBlockState(p.below());
        boolean feetPassable = feet.isAir() || feet.is(ModBlocks.ASPHALT_CARPET.get())
                || feet.is(ModBlocks.ITCHY_CARPET.get()) || feet.is(ModBlocks.ASPHALT_TUFT.get())
                || feet.is(ModBlocks.ITCHY_TWINE.get());
        boolean headPassable = head.isAir();
        boolean floorSolid = floor.isSolid() || floor.is(ModBlocks.ASPHALT_WOOL.get())
                || floor.is(ModBlocks.ITCHY_WOOL.get());
        return feetPassable && headPassable && floorSolid;
    }

    /**
     * Both blocks under the floor must be solid or wool; only the lower one may also be bedrock.
     */
    private static boolean isSolidGroundBelow(WorldGenLevel level, BlockPos.MutableBlockPos mp, int wx, int wz, int floorY) {
        BlockState s1 = level.getBlockState(mp.set(wx, floorY - 1, wz));
        BlockState s2 = level.getBlockState(mp.set(wx, floorY - 2, wz));
        boolean s1Solid = s1.isSolid() || s1.is(ModBlocks.ASPHALT_WOOL.get()) || s1.is(ModBlocks.ITCHY_WOOL.get());
        boolean s2Solid = s2.isSolid() || s2.is(ModBlocks.ASPHALT_WOOL.get()) || s2.is(ModBlocks.ITCHY_WOOL.get())
                || s2.is(net.minecraft.world.level.block.Blocks.BEDROCK);
        return s1Solid && s2Solid;
    }

    /**
     * Scans from two below the floor through floorY + roomH inclusive, and stops at the first
     * lockdown, exit, portal or watcher block, or at any block entity.
     */
    private static boolean hasProtectedBlock(WorldGenLevel level, BlockPos.MutableBlockPos mp,
                                             int wx, int wz, int floorY, int roomH) {
        for (int y = floorY - 2; y <= floorY + roomH; y++) {
            BlockState st = level.getBlockState(mp.set(wx, y, wz));
            if (st.is(ModBlocks.LOCKDOWN_FRAME.get())
                    || st.is(ModBlocks.LOCKDOWN_SHUTTER.get())
                    || st.is(ModBlocks.EMERGENCY_EXIT.get())
                    || st.is(ModBlocks.EXIT_PORTAL.get())
                    || st.is(ModBlocks.WATCHER.get())
                    || (st.hasBlockEntity() && level.getBlockEntity(mp) != null)) {
                return true;
            }
        }
        return false;
    }

    // Any block outside the ordinary backrooms palette means a custom room occupies this chunk.
    private static boolean hasCustomRoomBlocks(WorldGenLevel level, int cx, int cz) {
        // Checks all 256 columns at y 58 to 70 inclusive, a fixed range independent of FLOOR_Y,
        // and returns true at the first non-air block missing from the list.
        int minX = cx << 4, minZ = cz << 4;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                for (int y = 58; y <= 70; y++) {
                    mp.set(x, y, z);
                    BlockState state = level.getBlockState(mp);
                    if (state.isAir()) continue;
                    if (!(state.is(ModBlocks.FAMILIAR_WALL.get())
                            || state.is(ModBlocks.BEIGE_WALL.get())
                            || state.is(ModBlocks.GLARING_LAMP.get())
                            || state.is(ModBlocks.ASPHALT_WOOL.get())
                            || state.is(ModBlocks.ASPHALT_CARPET.get())
                            || state.is(ModBlocks.ITCHY_WOOL.get())
                            || state.is(ModBlocks.ITCHY_CARPET.get())
                            || state.is(ModBlocks.ASPHALT_TUFT.get())
                            || state.is(ModBlocks.ITCHY_TWINE.get())
                            || state.is(net.minecraft.world.level.block.Blocks.BEDROCK)
                            || state.is(net.minecraft.world.level.block.Blocks.BIRCH_PLANKS)
                            || state.is(net.minecraft.world.level.block.Blocks.CUT_SANDSTONE_SLAB)
                            || state.is(ModFluids.ALMOND_WATER.block().get())
                            || state.is(ModBlocks.FILING_CABINET.get()))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks at the four horizontal neighbours at floor level; mp is left pointing at the last one
     * checked.
     */
    private static boolean isAdjacentToPool(WorldGenLevel level, BlockPos.MutableBlockPos mp,
                                            int wx, int wz, int floorY) {
        return isAlmondWater(level, mp.set(wx + 1, floorY, wz))
                || isAlmondWater(level, mp.set(wx - 1, floorY, wz))
                || isAlmondWater(level, mp.set(wx, floorY, wz + 1))
                || isAlmondWater(level, mp.set(wx, floorY, wz - 1));
    }

    private static boolean isAlmondWater(WorldGenLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(ModFluids.ALMOND_WATER.block().get());
    }

    /**
     * Delegates to ConnectedWallLogic with FamiliarWallBlock's four face properties, connecting
     * only to blocks of the same block as wb.
     */
    private static BlockState allFaces(BlockState state, WorldGenLevel level, BlockPos pos, FamiliarWallBlock wb) {
        return ConnectedWallLogic.allFaces(state, level, pos,
                FamiliarWallBlock.NORTH_STATE,
                FamiliarWallBlock.EAST_STATE,
                FamiliarWallBlock.SOUTH_STATE,
                FamiliarWallBlock.WEST_STATE,
                (s) -> s.is(wb));
    }

    /**
     * Returns the default state of a FamiliarWallBlock found one above the floor, or null
     * otherwise.
     */
    private static BlockState getWallStateInColumn(WorldGenLevel level, BlockPos.MutableBlockPos mp,
                                                   int wx, int wz, int floorY, int roomH) {
        // Border columns can lie in a neighbouring chunk; if that chunk is unavailable, the column
        // counts as having no wall.
        int cx = wx >> 4;
        int cz = wz >> 4;
        if (!level.hasChunk(cx, cz)) return null;
        BlockState state = level.getBlockState(mp.set(wx, floorY + 1, wz));
        if (state.getBlock() instanceof FamiliarWallBlock) {
            return state.getBlock().defaultBlockState();
        }
        return null;
    }
}
