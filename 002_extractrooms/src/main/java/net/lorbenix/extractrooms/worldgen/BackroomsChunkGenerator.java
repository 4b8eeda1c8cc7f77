/*
 * Generates an endless maze of 16×16 rooms that all sit on one floor at FLOOR_Y with a ceiling
 * ROOM_H blocks higher, and fills the space below and above with solid blocks. Each chunk's shape
 * comes from rolls of a single PositionalRandomFactory keyed on chunk coordinates and a fixed Y
 * tag, so any chunk's layout can be recomputed from anywhere without generating it. fillFromNoise
 * first decides the edges, then the chunk's kind (corridor, shaft, cliff, merged, rare room or
 * exit), then calls placeChunk and optional overlays. The public static helpers reread the same
 * rolls to answer questions such as where the nearest exit is or whether a chunk is lit.
 */
package net.lorbenix.extractrooms.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.AsphaltWoolBlock;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class BackroomsChunkGenerator extends ChunkGenerator {

    /**
     * Floor level of every room; the ceiling is FLOOR_Y + ROOM_H = 65, which leaves four air
     * blocks between floor and ceiling.
     */
    public static final int FLOOR_Y = 60;
    public static final int ROOM_H = 5;

    /**
     * OPEN_LO..OPEN_HI (6..9) is the four-block centered span used for doorways, corridor arms and
     * cliff bridges.
     */
    private static final int OPEN_LO = 6;
    private static final int OPEN_HI = 9;
    private static final float CLIFF_CHANCE = 0.05f;
    /**
     * Size in chunks of the square regions that each get exactly one exit candidate chunk.
     */
    private static final int EXIT_CELL = 64;

    /**
     * Only the biome source is serialized, under "biome_source"; every other setting is a
     * constant.
     */
    public static final MapCodec<BackroomsChunkGenerator> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                            BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource))
                    .apply(i, BackroomsChunkGenerator::new));

    public BackroomsChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> createBiomes(RandomState randomState, Blender blender,
                                                       StructureManager structureManager, ChunkAccess chunk) {
        // Uses the same factory name as fillFromNoise, so the biome source gets the exact seed
        // that decides dark zones.
        PositionalRandomFactory pr = randomState.getOrCreateRandomFactory(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        if (getBiomeSource() instanceof BackroomsBiomeSource bbs) {
            bbs.initSeed(getDarkSeed(pr));
        }
        return super.createBiomes(randomState, blender, structureManager, chunk);
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
                                                        StructureManager structures, ChunkAccess chunk) {
        int cx = chunk.getPos().x;
        int cz = chunk.getPos().z;

        PositionalRandomFactory pr = randomState.getOrCreateRandomFactory(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));

        // An edge belongs to the chunk on its north or west side: the north edge here is the south
        // edge (axis 1) of chunk (cx, cz-1). Both neighbours therefore read the same roll and
        // agree on the opening.
        boolean n = edgeOpen(pr, cx, cz - 1, 1);
        boolean s = edgeOpen(pr, cx, cz,     1);
        boolean w = edgeOpen(pr, cx - 1, cz, 0);
        boolean e = edgeOpen(pr, cx, cz,     0);

        boolean mergeN = mergeEdge(pr, cx, cz - 1, 1);
        boolean mergeS = mergeEdge(pr, cx, cz,     1);
        boolean mergeW = mergeEdge(pr, cx - 1, cz, 0);
        boolean mergeE = mergeEdge(pr, cx, cz,     0);

        long darkSeed = getDarkSeed(pr);
        // Chunk coordinates are divided by 3 before sampling, so neighbouring chunks read nearby
        // noise inputs. Only values above 0.65 are dark.
        boolean isDark = ModUtils.smoothNoise((float)cx / 3.0f, (float)cz / 3.0f, darkSeed) > 0.65f;

        int rawOpens = (n?1:0)+(s?1:0)+(e?1:0)+(w?1:0);
        // True only for exactly two opposite openings, N+S or E+W. An L-shaped pair counts as a
        // corridor but not as a straight one.
        boolean isStraightCorridor = rawOpens == 2 && ((n&&s&&!e&&!w) || (e&&w&&!n&&!s));
        boolean isAnyCorridor = rawOpens >= 2;

        boolean[] shaftCorners = shaftCorners(pr, cx, cz, isAnyCorridor);

        // Cliffs need no merged edge and at most one opening. The roll at Y 54 (FLOOR_Y - 6) is
        // the same one isExitChunk and rawRareRoom check.
        boolean isCliff = !mergeN && !mergeS && !mergeW && !mergeE && !isAnyCorridor
                && pr.at(cx, 54, cz).nextFloat() < CLIFF_CHANCE;

        RoomTemplate rareRoom = null;
        if (!isCliff && !mergeN && !mergeS && !mergeW && !mergeE && !isStraightCorridor) {
            // Bit mask of openings used to look up templates: N=1, S=2, E=4, W=8. For example,
            // north and east open gives 5.
            int mask = (n?1:0) | (s?2:0) | (e?4:0) | (w?8:0);
            // One random source drives both the chance roll and the weighted pick. It sits at Y
            // 55, which is FLOOR_Y - 5 in rawRareRoom, so neighbours can predict this chunk's
            // pick.
            RandomSource rareRand = pr.at(cx, 55, cz);
            if (rareRand.nextFloat() < Config.RARE_ROOM_CHANCE.get().floatValue()) {
                List<RoomTemplate> candidates = RoomTemplateManager.INSTANCE.getFor(mask)
                        .stream().filter(t -> !t.id().getPath().equals("backrooms_room/exitroom")).toList();
                if (!candidates.isEmpty())
                    rareRoom = RoomTemplateManager.INSTANCE.weightedPick(candidates, rareRand);
            }
        }

        // No two rare rooms of the same type within 3 chunks (X+Z) — first one wins
        if (rareRoom != null) {
            outer:
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    int nx = cx + dx, nz = cz + dz;
                    // Keeps neighbours with a smaller X, or the same X and a smaller Z. For cx=10,
                    // cz=10, chunk (9,12) is checked but (10,11) is not. Each pair of chunks is
                    // judged from only one side, so the later chunk drops its room.
                    if (nx > cx || (nx == cx && nz >= cz)) continue; // only earlier-ordered neighbors
                    // Uses the neighbour's unfiltered pick, ignoring whether that neighbour was
                    // itself removed by these filters.
                    RoomTemplate nr = rawRareRoom(pr, nx, nz);
                    if (nr != null && nr.id().equals(rareRoom.id())) {
                        rareRoom = null;
                        break outer;
                    }
                }
            }
        }

        // No honeycomb clusters of rare rooms
        if (rareRoom != null) {
            int adj = 0;
            if (rawRareRoom(pr, cx, cz - 1) != null) adj++;
            if (rawRareRoom(pr, cx, cz + 1) != null) adj++;
            if (rawRareRoom(pr, cx - 1, cz) != null) adj++;
            if (rawRareRoom(pr, cx + 1, cz) != null) adj++;
            // Two or more orthogonal neighbours with a pick remove this room. With exactly one,
            // the room survives only when the roll at Y 60 falls below 0.25.
            if (adj >= 2 || (adj == 1 && pr.at(cx, FLOOR_Y, cz).nextFloat() >= 0.25f)) {
                rareRoom = null;
            }
        }

        // Exit room overrides any rare room in this chunk
        if (!isDark && !mergeN && !mergeS && !mergeW && !mergeE && !isCliff && isExitCandidate(pr, cx, cz)) {
            // If the exit template is not loaded, any rare room chosen above stays in place.
            RoomTemplate exitTmpl = RoomTemplateManager.INSTANCE.getById(
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_room/exitroom"));
            if (exitTmpl != null) rareRoom = exitTmpl;
        }

        // Rare rooms and cliffs never get shafts, so template blocks and bridges are not placed
        // over open pits.
        if (rareRoom != null || isCliff) Arrays.fill(shaftCorners, false);

        // The rare-room flag stops placeChunk from filling corridor corners with wall, leaving
        // space for the template.
        placeChunk(chunk, n, s, w, e, shaftCorners, isDark, mergeN, mergeS, mergeW, mergeE, isCliff, rareRoom != null);
        if (rareRoom != null) {
            applyRoomTemplate(chunk, rareRoom);
        }
        // Half of all cliff chunks get carpet bridges, decided by a roll at Y 53.
        if (isCliff && pr.at(cx, FLOOR_Y - 7, cz).nextFloat() < 0.5f) {
            applyCliffBridges(chunk, n, s, w, e);
        }
        return CompletableFuture.completedFuture(chunk);
    }

    // Checks whether a chunk would hold the exit room, without generating it.
    public static boolean isExitChunk(PositionalRandomFactory pr, int cx, int cz) {
        // Each check rereads a roll that fillFromNoise uses: region candidate, merged edges, the
        // cliff roll at Y 54, then the dark-zone noise.
        if (!isExitCandidate(pr, cx, cz)) return false;
        if (mergeEdge(pr, cx, cz-1, 1) || mergeEdge(pr, cx, cz, 1)
                || mergeEdge(pr, cx-1, cz, 0) || mergeEdge(pr, cx, cz, 0)) return false;
        if (pr.at(cx, FLOOR_Y - 6, cz).nextFloat() < CLIFF_CHANCE) return false;
        long darkSeed = getDarkSeed(pr);
        return ModUtils.smoothNoise((float)cx / 3.0f, (float)cz / 3.0f, darkSeed) <= 0.65f;
    }

    // Expand outward from the starting chunk until an exit chunk is found
    public static Optional<BlockPos> findNearestExitChunk(PositionalRandomFactory pr, BlockPos from) {
        // Arithmetic shift floors negative coordinates, so block X -1 maps to chunk -1, not 0.
        int startCx = from.getX() >> 4;
        int startCz = from.getZ() >> 4;
        // Searches up to 96 chunk rings out and returns empty if no ring holds an exit.
        return findExitInRing(pr, startCx, startCz, 0, 96);
    }

    // Returns true if this chunk falls in a lit (non-dark) lighting zone
    public static boolean isLitChunk(PositionalRandomFactory pr, int cx, int cz) {
        long darkSeed = getDarkSeed(pr);
        return ModUtils.smoothNoise((float)cx / 3.0f, (float)cz / 3.0f, darkSeed) <= 0.65f;
    }

    // Returns true if this chunk has any open edge
    public static boolean hasAnyOpening(PositionalRandomFactory pr, int cx, int cz) {
        // Reads the same edge rolls as fillFromNoise, including the edges owned by the north and
        // west neighbours.
        return edgeOpen(pr, cx, cz-1, 1) || edgeOpen(pr, cx, cz, 1)
                || edgeOpen(pr, cx-1, cz, 0) || edgeOpen(pr, cx, cz, 0);
    }

    // Returns true if this chunk would place a default room
    public static boolean isDefaultRoom(PositionalRandomFactory pr, int cx, int cz) {
        // A default room is a dead end with exactly one opening and no merged edge, shaft roll,
        // cliff roll or rare-room roll.
        if (mergeEdge(pr, cx, cz-1, 1) || mergeEdge(pr, cx, cz, 1)
                || mergeEdge(pr, cx-1, cz, 0) || mergeEdge(pr, cx, cz, 0)) return false;
        boolean n = edgeOpen(pr, cx, cz-1, 1);
        boolean s = edgeOpen(pr, cx, cz, 1);
        boolean w = edgeOpen(pr, cx-1, cz, 0);
        boolean e = edgeOpen(pr, cx, cz, 0);
        if (!n && !s && !e && !w) return false; // isolated: no openings
        int openings = (n?1:0)+(s?1:0)+(e?1:0)+(w?1:0);
        if (openings >= 2) return false; // corridor
        // Y 2 (FLOOR_Y - 58) is the shaft roll in shaftCorners, where a value of 0.3 or less gives
        // shafts.
        if (pr.at(cx, FLOOR_Y - 58, cz).nextFloat() <= 0.3f) return false; // shaft
        if (pr.at(cx, FLOOR_Y - 6, cz).nextFloat() < CLIFF_CHANCE) return false; // cliff
        if (pr.at(cx, FLOOR_Y - 5, cz).nextFloat() < Config.RARE_ROOM_CHANCE.get().floatValue()) return false;
        // The neighbor behind the single opening must itself have at least two openings
        int nx = cx + (e ? 1 : w ? -1 : 0);
        int nz = cz + (s ? 1 : n ? -1 : 0);
        int neighborOpenings = (edgeOpen(pr, nx, nz-1, 1) ? 1:0) + (edgeOpen(pr, nx, nz, 1) ? 1:0)
                + (edgeOpen(pr, nx-1, nz, 0) ? 1:0) + (edgeOpen(pr, nx, nz, 0) ? 1:0);
        if (neighborOpenings < 2) return false;
        return true;
    }

    public static Optional<BlockPos> findExitInRing(PositionalRandomFactory pr, int cx, int cz, int minR, int maxR) {
        // Ring r is the square of chunks at Chebyshev distance r. Ring 0 is the start chunk alone,
        // and ring 1 is the 8 chunks around it.
        for (int r = minR; r <= maxR; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Skips interior cells that earlier rings already checked. Within a ring, the
                    // first hit in dx-then-dz order wins.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    if (isExitChunk(pr, cx + dx, cz + dz))
                        return Optional.of(new BlockPos((cx + dx) * 16 + 8, FLOOR_Y + 1, (cz + dz) * 16 + 8));
                }
            }
        }
        return Optional.empty();
    }

    private static long getDarkSeed(PositionalRandomFactory pr) {
        // A fixed position gives one seed per world and factory, shared by every chunk and by the
        // biome source.
        return pr.at(0, 99, 0).nextLong();
    }

    private static boolean isExitCandidate(PositionalRandomFactory pr, int cx, int cz) {
        // floorDiv keeps regions aligned for negatives: cx=-1 falls in region -1, which covers
        // chunks -64..-1.
        int rx = Math.floorDiv(cx, EXIT_CELL);
        int rz = Math.floorDiv(cz, EXIT_CELL);
        RandomSource r = pr.at(rx, FLOOR_Y - 2, rz);
        // Two draws from a source keyed on the region pick one X and one Z offset, so each region
        // has exactly one candidate chunk.
        return cx == rx * EXIT_CELL + r.nextInt(EXIT_CELL) && cz == rz * EXIT_CELL + r.nextInt(EXIT_CELL);
    }

    /**
     * Repeats fillFromNoise's rare-room choice for any chunk without the neighbour filters, so
     * neighbouring chunks can compare picks.
     */
    private static RoomTemplate rawRareRoom(PositionalRandomFactory pr, int cx, int cz) {
        boolean n = edgeOpen(pr, cx, cz-1, 1);
        boolean s = edgeOpen(pr, cx, cz,   1);
        boolean w = edgeOpen(pr, cx-1, cz, 0);
        boolean e = edgeOpen(pr, cx, cz,   0);
        if (mergeEdge(pr, cx, cz-1, 1) || mergeEdge(pr, cx, cz, 1)
                || mergeEdge(pr, cx-1, cz, 0) || mergeEdge(pr, cx, cz, 0)) return null;
        if (pr.at(cx, FLOOR_Y - 6, cz).nextFloat() < CLIFF_CHANCE) return null;
        int rawOpens = (n?1:0)+(s?1:0)+(e?1:0)+(w?1:0);
        if (rawOpens == 2 && ((n&&s&&!e&&!w)||(e&&w&&!n&&!s))) return null;
        int mask = (n?1:0) | (s?2:0) | (e?4:0) | (w?8:0);
        RandomSource rareRand = pr.at(cx, FLOOR_Y - 5, cz);
        if (rareRand.nextFloat() >= Config.RARE_ROOM_CHANCE.get().floatValue()) return null;
        List<RoomTemplate> candidates = RoomTemplateManager.INSTANCE.getFor(mask)
                .stream().filter(t -> !t.id().getPath().equals("backrooms_room/exitroom")).toList();
        if (candidates.isEmpty()) return null;
        return RoomTemplateManager.INSTANCE.weightedPick(candidates, rareRand);
    }

    private static boolean edgeOpen(PositionalRandomFactory pr, int cx, int cz, int axis) {
        // The Y argument is a tag separating roll types: 0/1 for edges, 10/11 for merges, 50-60s
        // for per-chunk rolls. Each edge opens with chance 0.5.
        RandomSource r = pr.at(cx, axis, cz);
        return r.nextFloat() > 0.5f;
    }

    private static boolean mergeEdge(PositionalRandomFactory pr, int cx, int cz, int axis) {
        // An 8% chance removes the whole wall along that edge instead of cutting a four-block
        // doorway.
        RandomSource r = pr.at(cx, axis + 10, cz);
        return r.nextFloat() < 0.08f;
    }

    // Picks 1-4 shaft corners for non-corridor chunks (index 0 = NW, 1 = NE, 2 = SW, 3 = SE).
    private static boolean[] shaftCorners(PositionalRandomFactory pr, int cx, int cz, boolean isCorridor) {
        // Corridors, and chunks whose Y 2 roll exceeds 0.3, get no shafts.
        if (isCorridor || pr.at(cx, FLOOR_Y - 58, cz).nextFloat() > 0.3f) return new boolean[4];
        float cr = pr.at(cx, 56, cz).nextFloat();
        // Corner count chances: 15% for 4, 30% for 3, 40% for 2, and 15% for 1.
        int count = cr < 0.15f ? 4 : cr < 0.45f ? 3 : cr < 0.85f ? 2 : 1;
        RandomSource r = pr.at(cx, 57, cz);
        boolean[] c = new boolean[4];
        switch (count) {
            case 1 -> c[r.nextInt(4)] = true;
            case 3 -> {
                int skip = r.nextInt(4);
                for (int i = 0; i < 4; i++) c[i] = i != skip;
            }
            case 4 -> Arrays.fill(c, true);
            default -> {
                // Two-corner layouts are diagonal half the time and side-by-side otherwise.
                if (r.nextBoolean()) {
                    if (r.nextBoolean()) { c[3]=true; c[0]=true; } // NW+SE
                    else { c[2]=true; c[1]=true; }                 // SW+NE
                } else {
                    switch (r.nextInt(4)) {
                        case 0 -> { c[1]=true; c[0]=true; }   // NW+NE
                        case 1 -> { c[3]=true; c[2]=true; }   // SW+SE
                        case 2 -> { c[2]=true; c[0]=true; }   // NW+SW
                        default -> { c[3]=true; c[1]=true; }  // NE+SE
                    }
                }
            }
        }
        return c;
    }

    private static void applyRoomTemplate(ChunkAccess chunk, RoomTemplate tmpl) {
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        for (Map.Entry<BlockPos, BlockState> entry : tmpl.blocks().entrySet()) {
            BlockPos local = entry.getKey();
            int lx = local.getX(), lz = local.getZ();
            // Skips template blocks outside the chunk's columns or below the floor. Local Y 0
            // lands on FLOOR_Y.
            if (lx < 0 || lx > 15 || lz < 0 || lz > 15 || local.getY() < 0) continue;
            int wx = baseX + lx, wy = FLOOR_Y + local.getY(), wz = baseZ + lz;
            // Bedrock is never replaced, so template blocks above the ceiling (local Y over
            // ROOM_H) land in the bedrock cap and are skipped.
            if (chunk.getBlockState(mp.set(wx, wy, wz)).is(Blocks.BEDROCK)) continue;
            set(chunk, mp, wx, wy, wz, entry.getValue());
            // offset block entity NBT coords from template-local to world-global
            CompoundTag beTag = tmpl.blockEntityData().get(local);
            if (beTag != null) {
                // The template's stored tag is copied before its coordinates are set, so each
                // placement gets its own position.
                CompoundTag withPos = beTag.copy();
                withPos.putInt("x", wx);
                withPos.putInt("y", wy);
                withPos.putInt("z", wz);
                chunk.setBlockEntityNbt(withPos);
            }
        }
    }

    private static void applyCliffBridges(ChunkAccess chunk, boolean n, boolean s, boolean w, boolean e) {
        // Cliffs have at most one opening, so this either returns at once or builds one arm.
        if (!n && !s && !w && !e) return;
        BlockState carpet = ModBlocks.ASPHALT_WOOL.get().defaultBlockState();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        // 4×4 landing at the center of the cliff floor level.
        for (int lx = OPEN_LO; lx <= OPEN_HI; lx++)
            for (int lz = OPEN_LO; lz <= OPEN_HI; lz++)
                set(chunk, mp, baseX + lx, FLOOR_Y, baseZ + lz, carpet);

        for (int i = OPEN_LO; i <= OPEN_HI; i++) {
            // Arms run from the landing to column or row 1 or 14. The border ring is already
            // solid, because placeChunk fills cliff edge columns with carpet below the floor.
            if (n) for (int lz = 1;        lz < OPEN_LO;  lz++) set(chunk, mp, baseX+i, FLOOR_Y, baseZ+lz, carpet);
            if (s) for (int lz = OPEN_HI+1; lz <= 14;     lz++) set(chunk, mp, baseX+i, FLOOR_Y, baseZ+lz, carpet);
            if (w) for (int lx = 1;        lx < OPEN_LO;  lx++) set(chunk, mp, baseX+lx, FLOOR_Y, baseZ+i, carpet);
            if (e) for (int lx = OPEN_HI+1; lx <= 14;     lx++) set(chunk, mp, baseX+lx, FLOOR_Y, baseZ+i, carpet);
        }
    }

    private static void placeChunk(ChunkAccess chunk,
                                   boolean n, boolean s, boolean w, boolean e,
                                   boolean[] shaftCorners,
                                   boolean isDark,
                                   boolean mergeN, boolean mergeS, boolean mergeW, boolean mergeE,
                                   boolean isCliff,
                                   boolean hasRareRoom) {
        boolean anyShafts = shaftCorners[0] || shaftCorners[1] || shaftCorners[2] || shaftCorners[3];

        BlockState wall = ModBlocks.FAMILIAR_WALL.get().defaultBlockState();
        BlockState lamp = ModBlocks.GLARING_LAMP.get().defaultBlockState()
                .setValue(BlockStateProperties.LIT, true);
        BlockState lampOff = ModBlocks.GLARING_LAMP.get().defaultBlockState();
        BlockState carpet = ModBlocks.ASPHALT_WOOL.get().defaultBlockState();
        BlockState bedrock = Blocks.BEDROCK.defaultBlockState();

        int ceilY = FLOOR_Y + ROOM_H;
        int minY = chunk.getMinBuildHeight();
        int maxY = chunk.getMaxBuildHeight();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        int openings = (n?1:0)+(s?1:0)+(w?1:0)+(e?1:0);
        boolean isCorridor = openings >= 2;
        boolean isMerged = mergeN || mergeS || mergeW || mergeE;

        for (int lx = 0; lx < 16; lx++) {
            // Lamp columns are local 2,3,5,6,9,10,12,13 (lx % 7 in {2,3,5,6}, within 1..14),
            // forming 2×2 clusters. For example, lx=9 gives 9 % 7 = 2, so it is a lamp column;
            // lx=14 is not.
            boolean lampX = lx >= 1 && lx <= 14 && (lx % 7 == 2 || lx % 7 == 3 || lx % 7 == 5 || lx % 7 == 6);
            int wx = baseX + lx;
            for (int lz = 0; lz < 16; lz++) {
                boolean lampZ = lz >= 1 && lz <= 14 && (lz % 7 == 2 || lz % 7 == 3 || lz % 7 == 5 || lz % 7 == 6);
                // Picks the quadrant flag: NW for lx<8 and lz<8, NE for lx>=8 and lz<8, SW for
                // lx<8 and lz>=8, SE otherwise.
                boolean corner = lx < 8 ? (lz < 8 ? shaftCorners[0] : shaftCorners[2])
                        : (lz < 8 ? shaftCorners[1] : shaftCorners[3]);
                // Shafts open only under the lamp clusters of a chosen quadrant. The rest of that
                // quadrant's interior becomes carpet lining.
                boolean isShaft   = lampX && lampZ && corner;
                boolean isLining  = anyShafts && lx >= 1 && lx <= 14 && lz >= 1 && lz <= 14 && !isShaft && corner;
                boolean isInteriorCliff = isCliff && lx >= 1 && lx <= 14 && lz >= 1 && lz <= 14;
                int wz = baseZ + lz;

                // Below the floor, cliff interiors keep only bedrock plus one carpet layer at the
                // bottom. Cliff rims are solid carpet, shaft columns get only a carpet bottom at
                // minY, lining is carpet, and everything else is bedrock.
                for (int y = minY; y < FLOOR_Y; y++) {
                    if (isInteriorCliff) {
                        if      (y == minY)     set(chunk, mp, wx, y, wz, bedrock);
                        else if (y == minY + 1) set(chunk, mp, wx, y, wz, carpet);
                    } else if (isCliff) {
                        set(chunk, mp, wx, y, wz, y == minY ? bedrock : carpet);
                    } else if (y <= minY || !isShaft) {
                        if      (y > minY && isLining)           set(chunk, mp, wx, y, wz, carpet);
                        else if (y == minY && (isShaft || isLining)) set(chunk, mp, wx, y, wz, carpet);
                        else                                          set(chunk, mp, wx, y, wz, bedrock);
                    }
                }

                // Everything above the ceiling block up to the build limit is bedrock.
                for (int y = ceilY + 1; y < maxY; y++)
                    set(chunk, mp, wx, y, wz, bedrock);

                // An edge column is open along its whole length when merged, or only across 6..9
                // when it is a doorway.
                boolean northOpen = lz == 0  && (mergeN || (n && inRange(lx)));
                boolean southOpen = lz == 15 && (mergeS || (s && inRange(lz == 15 ? lx : lx)));
                boolean westOpen  = lx == 0  && (mergeW || (w && inRange(lz)));
                boolean eastOpen  = lx == 15 && (mergeE || (e && inRange(lz)));

                // Corner columns stay wall unless both edges meeting there are open.
                boolean isBorderWall = (lz == 0 && !northOpen) || (lz == 15 && !southOpen)
                        || (lx == 0 && !westOpen) || (lx == 15 && !eastOpen);

                if (isBorderWall) {
                    set(chunk, mp, wx, FLOOR_Y, wz, carpet);
                    // Border walls run from one above the floor up to and including the ceiling
                    // block.
                    for (int y = FLOOR_Y + 1; y <= ceilY; y++)
                        set(chunk, mp, wx, y, wz, wall);
                } else {
                    // Open cells: floor (except shafts and cliff interiors) and a ceiling with lamps.
                    if (!isShaft && !isInteriorCliff)
                        set(chunk, mp, wx, FLOOR_Y, wz, carpet);
                    set(chunk, mp, wx, ceilY, wz,
                            (lampX && lampZ) ? (isDark ? lampOff : lamp) : wall);

                    // Corridor chunks: everything outside the arms and the junction is filled with wall,
                    // unless the chunk has a merged edge or a rare room.
                    if (isCorridor && !isMerged && !hasRareRoom) {
                        // Each arm runs from its edge to the far side of the 4×4 junction. For
                        // example, the north arm covers lx 6..9 and lz 0..9.
                        boolean onNArm = n && inRange(lx) && lz <= OPEN_HI;
                        boolean onSArm = s && inRange(lx) && lz >= OPEN_LO;
                        boolean onEArm = e && inRange(lz) && lx >= OPEN_LO;
                        boolean onWArm = w && inRange(lz) && lx <= OPEN_HI;
                        boolean atJunction = inRange(lx) && inRange(lz);
                        if (!onNArm && !onSArm && !onEArm && !onWArm && !atJunction) {
                            // The fill starts at FLOOR_Y, replacing the carpet just placed, and
                            // stops below the ceiling block.
                            for (int y = FLOOR_Y; y < ceilY; y++)
                                set(chunk, mp, wx, y, wz, wall);
                        }
                    }
                }
            }
        }

        // Post-pass: connect adjacent wall blocks vertically (up, down, or both).
        FamiliarWallBlock wallBlock = ModBlocks.FAMILIAR_WALL.get();
        BlockPos.MutableBlockPos mq = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            int wx = baseX + lx;
            for (int lz = 0; lz < 16; lz++) {
                int wz = baseZ + lz;
                // Only wall blocks from the floor to the ceiling are updated. The bedrock above
                // and below is not wall, so the top and bottom wall rows connect only inward.
                for (int y = FLOOR_Y; y <= ceilY; y++) {
                    BlockState bs = chunk.getBlockState(mp.set(wx, y, wz));
                    if (!bs.is(wallBlock)) continue;
                    BlockState ns = bs
                            .setValue(FamiliarWallBlock.NORTH_STATE, chunkFaceState(chunk, mq, baseX, baseZ, wx, y, wz, Direction.NORTH, wallBlock))
                            .setValue(FamiliarWallBlock.EAST_STATE,  chunkFaceState(chunk, mq, baseX, baseZ, wx, y, wz, Direction.EAST,  wallBlock))
                            .setValue(FamiliarWallBlock.SOUTH_STATE, chunkFaceState(chunk, mq, baseX, baseZ, wx, y, wz, Direction.SOUTH, wallBlock))
                            .setValue(FamiliarWallBlock.WEST_STATE,  chunkFaceState(chunk, mq, baseX, baseZ, wx, y, wz, Direction.WEST,  wallBlock));
                    // Writes the block only when some face state changed.
                    if (ns != bs) set(chunk, mp, wx, y, wz, ns);
                }
            }
        }
    }

    private static boolean isWallAt(ChunkAccess chunk, BlockPos.MutableBlockPos mq, int baseX, int baseZ, int wx, int wy, int wz, Block wall) {
        // Positions outside this chunk count as not wall, so faces at chunk borders never connect
        // across the border.
        if (wx < baseX || wx > baseX + 15 || wz < baseZ || wz > baseZ + 15) return false;
        return chunk.getBlockState(mq.set(wx, wy, wz)).is(wall);
    }

    private static boolean occludesAt(ChunkAccess chunk, BlockPos.MutableBlockPos mq, int baseX, int baseZ, int wx, int wy, int wz) {
        if (wx < baseX || wx > baseX + 15 || wz < baseZ || wz > baseZ + 15) return false;
        // Neighbours outside the chunk count as non-occluding, so they do not block a connection.
        return chunk.getBlockState(mq.set(wx, wy, wz)).canOcclude();
    }

    private static int chunkFaceState(ChunkAccess chunk, BlockPos.MutableBlockPos mq, int baseX, int baseZ,
                                      int wx, int wy, int wz, Direction face, Block wall) {
        int dx = face.getStepX(), dz = face.getStepZ();
        // A face connects upward only when the block above is wall and the cell in front of that
        // face, one level up, does not occlude.
        boolean upConn   = isWallAt(chunk, mq, baseX, baseZ, wx, wy+1, wz, wall) && !occludesAt(chunk, mq, baseX, baseZ, wx+dx, wy+1, wz+dz);
        boolean downConn = isWallAt(chunk, mq, baseX, baseZ, wx, wy-1, wz, wall) && !occludesAt(chunk, mq, baseX, baseZ, wx+dx, wy-1, wz+dz);
        // Face state encoding: 0 for both up and down, 2 for up only, 1 for down only, 3 for
        // neither.
        if (upConn && downConn) return 0;
        if (upConn) return 2;
        if (downConn) return 1;
        return 3;
    }

    private static boolean inRange(int v) {
        return v >= OPEN_LO && v <= OPEN_HI;
    }

    private static void set(ChunkAccess chunk, BlockPos.MutableBlockPos mp, int x, int y, int z, BlockState state) {
        chunk.setBlockState(mp.set(x, y, z), state, false);
    }

    /**
     * Surface building, carving, initial mob spawning and debug info do nothing here; all blocks
     * come from fillFromNoise.
     */
    @Override public void buildSurface(WorldGenRegion r, StructureManager s, RandomState rs, ChunkAccess c) {}
    @Override public void applyCarvers(WorldGenRegion r, long seed, RandomState rs, BiomeManager bm, StructureManager s, ChunkAccess c, GenerationStep.Carving step) {}
    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    @Override public int getGenDepth() { return 384; }
    @Override public int getSeaLevel() { return -63; }
    @Override public int getMinY() { return 0; }
    /**
     * Every column reports the floor height, whatever the heightmap type.
     */
    @Override public int getBaseHeight(int x, int z, Heightmap.Types t, LevelHeightAccessor l, RandomState r) { return FLOOR_Y; }
    /**
     * Returns an empty column starting at Y 0, so noise-column queries see no blocks.
     */
    @Override public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor l, RandomState r) { return new NoiseColumn(0, new BlockState[0]); }
    @Override public void addDebugScreenInfo(List<String> info, RandomState r, BlockPos pos) {}
}
