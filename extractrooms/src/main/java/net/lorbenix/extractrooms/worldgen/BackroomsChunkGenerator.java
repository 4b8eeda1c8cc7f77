/*
 * Builds a single-floor maze level in which every 16×16 chunk is a room at FLOOR_Y, with each
 * choice about a chunk drawn from a positional random factory keyed by the backrooms_maze id.
 * Because of that keying, any chunk's layout can be recomputed from coordinates alone.
 * fillFromNoise queries static predicates about this chunk and its four neighbours: edge openings,
 * merges, dark, tall, pillar and office zones, corridor sizes and room templates. It passes the
 * answers to placeChunk, which lays floor, walls, lamps, ceilings and corridor passages, then
 * barricades, and finally sets wall face states. Template blocks, boundary frames or watchers, and
 * a trader entity are added afterwards. Search helpers for exits, templates, dark chunks and paths
 * call the same predicates, so they must stay in step with generation; exit spacing lives in
 * static volatile fields shared by all instances, read once from the exit_room structure set by
 * createBiomes and at their defaults before that.
 */
package net.lorbenix.extractrooms.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.blocks.custom.GenericChairBlock;
import net.lorbenix.extractrooms.blocks.custom.LockdownFrameBlock;
import net.lorbenix.extractrooms.blocks.custom.WatcherBlock;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlockEntity;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.lorbenix.milkywaylib.worldgen.ProceduralChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.ticks.ScheduledTick;
import net.minecraft.world.ticks.TickPriority;

/**
 * The vanilla surface, carver and mob-spawn stages are left empty, so every block in a chunk comes
 * from fillFromNoise and the helpers it calls.
 */
public class BackroomsChunkGenerator extends ChunkGenerator {

    // ---- Layout constants ----
    public static final int FLOOR_Y = 60;
    /** Standard room ceiling height above FLOOR_Y. */
    public static final int ROOM_H = 5;
    /** Tall room ceiling height — double the standard height. */
    public static final int ROOM_H_TALL = 10;
    /** Doorway opening span: columns openLo..openHi of 0..15 left open. */
    public static final int OPEN_LO = 6;
    /**
     * Inclusive upper bound: the default doorway spans four columns, 6 through 9, the same range
     * as CorridorSize.DEFAULT_4X4.
     */
    public static final int OPEN_HI = 9;

    /** Cell size for rare room placement (tighter than full merged clusters). */
    private static final int RARE_CELL = 2;

    // ---- Exit placement ----
    //
    // Exit candidates use spacing/separation placement (Math.floorDiv + nextInt(spacing - separation),
    // offset by region × spacing). resolveExitPlacement() reads the values from the
    // exit_room structure set once; the values below are the defaults until then.
    private static volatile int  exitSpacing       = 32;
    private static volatile int  exitSeparation    = 8;
    /**
     * Written last in resolveExitPlacement, after spacing and separation, so a reader that sees
     * true through this volatile also sees the resolved values.
     */
    private static volatile boolean exitPlacementResolved = false;

    /** Chance for a maze edge to be open. */
    private static final float OPEN_CHANCE          = 0.35F;
    /** Chance for an edge to merge two chunks into one room. */
    private static final float MERGE_CHANCE         = 0.08F;
    /** Noise scale of the office biome zones. */
    private static final float OFFICE_SCALE         = 5.0f;
    /** Noise scale of the tall zones. */
    private static final float TALL_SCALE           = 3.0F;
    /** Noise scale of the pillar zones. */
    private static final float PILLAR_SCALE         = 3.0F;

    /**
     * Decoded from the optional no_exit_rooms codec field; when true, exit templates are not
     * chosen, the 3×3 chunks around the origin are forced lit, and findNearestExitChunk returns
     * empty.
     */
    public final boolean noExitRooms;

    /**
     * Repeated calls return at once after the first has finished; a missing exit_room set, or one
     * that is not random-spread, keeps the defaults 32 and 8 but still marks the placement
     * resolved.
     */
    private static void resolveExitPlacement(final RegistryAccess registryAccess) {
        if (exitPlacementResolved) return;
        final Registry<StructureSet> structureSets = registryAccess.registryOrThrow(Registries.STRUCTURE_SET);
        final StructureSet exitSet = structureSets.get(ResourceLocation.fromNamespaceAndPath("extractrooms", "exit_room"));
        // The pattern match both checks the placement type and binds it, so only random-spread
        // placements supply spacing and separation.
        if (exitSet != null && exitSet.placement() instanceof final RandomSpreadStructurePlacement placement) {
            exitSpacing    = placement.spacing();
            exitSeparation = placement.separation();
        }
        // Marked resolved even when nothing was copied, so the registry lookup is not repeated for
        // every chunk.
        exitPlacementResolved = true;
    }

    /** Exit spacing in chunks. resolveExitPlacement() must have run. */
    public static int exitSpacing() {
        return exitSpacing;
    }

    /**
     * Central chunk implementation of the exit placement logic — finds the candidate chunk for
     * region (rx, rz), packed as (x << 32 | z).
     */
    private static long candidateChunkForRegion(final PositionalRandomFactory posRand,
                                                final int rx, final int rz) {
        // Salt 58 keeps this stream apart from the other per-position rolls; for a given factory
        // the same region yields the same candidate every time.
        final RandomSource rng = posRand.at(rx, 58, rz);
        // Clamped to at least 1 because nextInt needs a positive bound; with the defaults 32 and 8
        // the offset is 0 to 23, so a candidate never lies in the last 8 chunks of its region and
        // two neighbouring candidates are at least 9 chunks apart along an axis.
        final int range = Math.max(1, exitSpacing - exitSeparation);
        // Example with the defaults: region rx = -1 covers chunks -32 to -1, and its candidate ecx
        // lies between -32 and -9.
        final int ecx = rx * exitSpacing + rng.nextInt(range);
        final int ecz = rz * exitSpacing + rng.nextInt(range);
        // Packs x into the high 32 bits and z into the low 32; masking z stops a negative z from
        // sign-extending over x. Callers unpack x with >> 32 and z with a plain int cast.
        return ((long) ecx << 32) | (ecz & 0xFFFFFFFFL);
    }

    /**
     * biome_source is required and no_exit_rooms defaults to false when absent; both are handed to
     * the two-argument constructor in that order.
     */
    public static final MapCodec<BackroomsChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
                    Codec.BOOL.optionalFieldOf("no_exit_rooms", false).forGetter(gen -> gen.noExitRooms)
            ).apply(instance, BackroomsChunkGenerator::new)
    );

    /**
     * Normal mode, with exit rooms enabled.
     */
    public BackroomsChunkGenerator(final BiomeSource biomeSource) {
        this(biomeSource, false);
    }

    public BackroomsChunkGenerator(final BiomeSource biomeSource, final boolean noExitRooms) {
        super(biomeSource);
        this.noExitRooms = noExitRooms;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    /**
     * Biome creation comes before noise filling in chunk generation, so the exit placement and the
     * biome source's cell random are ready before fillFromNoise places any block.
     */
    @Override
    public CompletableFuture<ChunkAccess> createBiomes(final RandomState randomState, final Blender blender, final StructureManager structureManager, final ChunkAccess chunk) {
        // Resolve exit room placement from registry (called once)
        resolveExitPlacement(structureManager.registryAccess());
        // Initialize the cell random factory on the biome source
        final PositionalRandomFactory posRand = randomState.getOrCreateRandomFactory(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        // Only a BackroomsBiomeSource receives the factory; any other biome source is used
        // unchanged.
        if (getBiomeSource() instanceof final BackroomsBiomeSource biomeSource) {
            biomeSource.initCellRand(posRand);
        }
        return super.createBiomes(randomState, blender, structureManager, chunk);
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(final Blender blender, final RandomState randomState, final StructureManager structures, final ChunkAccess chunk) {
        final int cx = chunk.getPos().x;
        final int cz = chunk.getPos().z;
        final PositionalRandomFactory posRand =
                randomState.getOrCreateRandomFactory(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));

        // Each shared edge is keyed by one chunk plus an axis: axis 1 is the edge on that chunk's
        // +Z side and axis 0 the edge on its +X side. This chunk's north edge is therefore the
        // south edge of cz - 1, and both chunks read the same roll.
        boolean north = edgeOpen(posRand, cx, cz - 1, 1);
        boolean south = edgeOpen(posRand, cx, cz, 1);
        boolean west  = edgeOpen(posRand, cx - 1, cz, 0);
        boolean east  = edgeOpen(posRand, cx, cz, 0);

        // Merges use the same edge keying; a merged edge later opens along its whole length in
        // placeChunk instead of just a doorway.
        boolean mergeN = mergeEdge(posRand, cx, cz - 1, 1);
        boolean mergeS = mergeEdge(posRand, cx, cz, 1);
        boolean mergeW = mergeEdge(posRand, cx - 1, cz, 0);
        boolean mergeE = mergeEdge(posRand, cx, cz, 0);

        // Neighbour heights are needed so doorway lintels and the stepped perimeter walls can
        // reach the taller of two adjoining ceilings.
        final int thisRoomH  = getRoomHeight(posRand, cx,     cz,     noExitRooms);
        final int roomHN     = getRoomHeight(posRand, cx,     cz - 1, noExitRooms);
        final int roomHS     = getRoomHeight(posRand, cx,     cz + 1, noExitRooms);
        final int roomHW     = getRoomHeight(posRand, cx - 1, cz,     noExitRooms);
        final int roomHE     = getRoomHeight(posRand, cx + 1, cz,     noExitRooms);

        final long officeSeed = getOfficeSeed(posRand);
        // Index 1 means office and 0 means lobby; a neighbour with a different index marks that
        // edge as a biome boundary.
        final int thisBiome = getBiomeIndex(officeSeed, cx, cz);
        final boolean isOffice = thisBiome == 1;
        final boolean boundaryN = thisBiome != getBiomeIndex(officeSeed, cx, cz - 1);
        final boolean boundaryS = thisBiome != getBiomeIndex(officeSeed, cx, cz + 1);
        final boolean boundaryW = thisBiome != getBiomeIndex(officeSeed, cx - 1, cz);
        final boolean boundaryE = thisBiome != getBiomeIndex(officeSeed, cx + 1, cz);
        // Biome split edges are never merged; the split edge stays a wall with doorways.
        if (boundaryN) mergeN = false;
        if (boundaryS) mergeS = false;
        if (boundaryW) mergeW = false;
        if (boundaryE) mergeE = false;

        // noExitRooms is passed so the origin chunks stay lit in that mode.
        final boolean isDark = isDarkChunk(posRand, cx, cz, noExitRooms);
        final boolean isPillar = isPillarChunk(posRand, cx, cz);
        final boolean pillarN = isPillarChunk(posRand, cx, cz - 1);
        final boolean pillarS = isPillarChunk(posRand, cx, cz + 1);
        final boolean pillarW = isPillarChunk(posRand, cx - 1, cz);
        final boolean pillarE = isPillarChunk(posRand, cx + 1, cz);

        // The concrete wall block is kept as well as its state, because the connected-wall pass
        // and the barricade check test blocks against the block itself.
        final FamiliarWallBlock wallBlock = isOffice
                ? ModBlocks.BEIGE_WALL.get()
                : ModBlocks.FAMILIAR_WALL.get();
        final BlockState wall = wallBlock.defaultBlockState();
        final BlockState carpet = (isOffice ? ModBlocks.ITCHY_WOOL.get() : ModBlocks.ASPHALT_WOOL.get()).defaultBlockState();

        final int openingCount = (north ? 1 : 0) + (south ? 1 : 0) + (east ? 1 : 0) + (west ? 1 : 0);
        final boolean isStraightCorridor = openingCount == 2
                && ((north && south && !east && !west)
                || (east && west && !north && !south));
        // Two or more openings qualify a chunk for the corridor roll; for example, north plus east
        // openings count 2 even though that chunk is a corner.
        final boolean isAnyCorridor = openingCount >= 2;

        // Corridor sizes are taken from the root of the connected corridor group,
        // so every chunk of one corridor gets the same size.
        final boolean isVisualCorridor = isAnyCorridor && posRand.at(cx, 59, cz).nextFloat() < CORRIDOR_CHANCE;
        final CorridorSize corridorSize = isVisualCorridor ? getCorridorSize(posRand, cx, cz) : CorridorSize.DEFAULT_4X4;
        // Neighbour corridor flags come from the shared isCorridorChunk helper; a small corridor
        // on a neighbour narrows the doorway on this side too.
        final boolean corridorN = isCorridorChunk(posRand, cx, cz - 1);
        final boolean corridorS = isCorridorChunk(posRand, cx, cz + 1);
        final boolean corridorW = isCorridorChunk(posRand, cx - 1, cz);
        final boolean corridorE = isCorridorChunk(posRand, cx + 1, cz);
        final CorridorSize sizeN = corridorN ? getCorridorSize(posRand, cx, cz - 1) : CorridorSize.DEFAULT_4X4;
        final CorridorSize sizeS = corridorS ? getCorridorSize(posRand, cx, cz + 1) : CorridorSize.DEFAULT_4X4;
        final CorridorSize sizeW = corridorW ? getCorridorSize(posRand, cx - 1, cz) : CorridorSize.DEFAULT_4X4;
        final CorridorSize sizeE = corridorE ? getCorridorSize(posRand, cx + 1, cz) : CorridorSize.DEFAULT_4X4;

        // Corner merges must be filtered against the actual edge merges (after biome boundaries)
        final boolean cNW = mergeN && mergeW && mergeEdge(posRand, cx - 1, cz - 1, 0) && mergeEdge(posRand, cx - 1, cz - 1, 1);
        final boolean cNE = mergeN && mergeE && mergeEdge(posRand, cx, cz - 1, 0) && mergeEdge(posRand, cx + 1, cz - 1, 1);
        final boolean cSW = mergeS && mergeW && mergeEdge(posRand, cx - 1, cz, 1) && mergeEdge(posRand, cx - 1, cz + 1, 0);
        final boolean cSE = mergeS && mergeE && mergeEdge(posRand, cx + 1, cz, 1) && mergeEdge(posRand, cx, cz + 1, 0);

        // Get the room template (rare standard room or exit room), if any
        final RoomTemplate rareRoom = getRoomTemplateAt(posRand, cx, cz, noExitRooms);

        // If a template is present, derive the openings from its openingMask
        if (rareRoom != null && rareRoom.openingMask() >= 0) {
            final int m = rareRoom.openingMask();
            north = (m & 0b0001) != 0;
            south = (m & 0b0010) != 0;
            east  = (m & 0b0100) != 0;
            west  = (m & 0b1000) != 0;
        }

        // Only the openings are overridden by a template; merges, corners, pillar flags and
        // heights still come from the maze rolls.
        placeChunk(chunk, posRand, north, south, west, east,
                isDark, isPillar, pillarN, pillarS, pillarW, pillarE,
                isVisualCorridor, corridorSize, corridorN, sizeN, corridorS, sizeS, corridorW, sizeW, corridorE, sizeE,
                mergeN, mergeS, mergeW, mergeE, cNW, cNE, cSW, cSE, rareRoom != null,
                thisRoomH, roomHN, roomHS, roomHW, roomHE, wallBlock, wall, carpet);

        // Overlay the room template blocks
        if (rareRoom != null) {
            // Template blocks are written after the base room so they replace its interior;
            // thisRoomH limits how high they may reach.
            applyRoomTemplate(chunk, rareRoom, thisRoomH);
        }

        // Only edges that are both a biome boundary and open get decorated; each chunk sees the
        // boundary from its own side, so the lobby chunk frames the doorway while the office chunk
        // across the same edge places a watcher.
        if (thisBiome == 0) {
            // Lobby side of a boundary: reinforced lockdown doorframe.
            // Small corridor chunks use the middle-2 doorway; everything else
            // uses the standard wide opening.
            if (boundaryS && south) {
                // A small corridor on either side narrows the frame to columns 7 and 8 and lowers
                // its top beam to FLOOR_Y + 4, matching the 2×3 doorway cut by placeChunk;
                // otherwise the frame surrounds 6 to 9 with its top at 65.
                final boolean isSmallS = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorS && sizeS == CorridorSize.SMALL_2X3);
                final int openLoS = isSmallS ? 7 : OPEN_LO;
                final int openHiS = isSmallS ? 8 : OPEN_HI;
                final int frameCeilS = FLOOR_Y + (isSmallS ? 4 : ROOM_H);
                // South edge: the wall plane runs along X at local z 15.
                placeBiomeDoorFrame(chunk, true, 15, openLoS, openHiS, frameCeilS);
            }
            if (boundaryN && north) {
                final boolean isSmallN = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorN && sizeN == CorridorSize.SMALL_2X3);
                final int openLoN = isSmallN ? 7 : OPEN_LO;
                final int openHiN = isSmallN ? 8 : OPEN_HI;
                final int frameCeilN = FLOOR_Y + (isSmallN ? 4 : ROOM_H);
                placeBiomeDoorFrame(chunk, true, 0, openLoN, openHiN, frameCeilN);
            }
            if (boundaryE && east) {
                final boolean isSmallE = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorE && sizeE == CorridorSize.SMALL_2X3);
                final int openLoE = isSmallE ? 7 : OPEN_LO;
                final int openHiE = isSmallE ? 8 : OPEN_HI;
                final int frameCeilE = FLOOR_Y + (isSmallE ? 4 : ROOM_H);
                // East edge: the wall plane runs along Z at local x 15.
                placeBiomeDoorFrame(chunk, false, 15, openLoE, openHiE, frameCeilE);
            }
            if (boundaryW && west) {
                final boolean isSmallW = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorW && sizeW == CorridorSize.SMALL_2X3);
                final int openLoW = isSmallW ? 7 : OPEN_LO;
                final int openHiW = isSmallW ? 8 : OPEN_HI;
                final int frameCeilW = FLOOR_Y + (isSmallW ? 4 : ROOM_H);
                placeBiomeDoorFrame(chunk, false, 0, openLoW, openHiW, frameCeilW);
            }
        } else if (isOffice) {
            // Office side of a boundary: watchers peeking into the lobby.
            if (boundaryS && south) {
                final boolean isSmallS = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorS && sizeS == CorridorSize.SMALL_2X3);
                final int openLoS = isSmallS ? 7 : OPEN_LO;
                final int openHiS = isSmallS ? 8 : OPEN_HI;
                // Each direction draws from its own salt (110 to 113), so two boundary doorways in
                // one chunk pick their jamb and height independently.
                placeWatchersOnSideB(chunk, true, 15, openLoS, openHiS,
                        posRand.at(cx, 110, cz));
            }
            if (boundaryN && north) {
                final boolean isSmallN = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorN && sizeN == CorridorSize.SMALL_2X3);
                final int openLoN = isSmallN ? 7 : OPEN_LO;
                final int openHiN = isSmallN ? 8 : OPEN_HI;
                placeWatchersOnSideB(chunk, true, 0, openLoN, openHiN,
                        posRand.at(cx, 111, cz));
            }
            if (boundaryE && east) {
                final boolean isSmallE = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorE && sizeE == CorridorSize.SMALL_2X3);
                final int openLoE = isSmallE ? 7 : OPEN_LO;
                final int openHiE = isSmallE ? 8 : OPEN_HI;
                placeWatchersOnSideB(chunk, false, 15, openLoE, openHiE,
                        posRand.at(cx, 112, cz));
            }
            if (boundaryW && west) {
                final boolean isSmallW = (isVisualCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorW && sizeW == CorridorSize.SMALL_2X3);
                final int openLoW = isSmallW ? 7 : OPEN_LO;
                final int openHiW = isSmallW ? 8 : OPEN_HI;
                placeWatchersOnSideB(chunk, false, 0, openLoW, openHiW,
                        posRand.at(cx, 113, cz));
            }
        }

        // Spawn a trader in the chosen chunk of its cell when that chunk is a lit office chunk
        if (isTraderSpawnChunk(posRand, cx, cz) && chunk instanceof final ProtoChunk proto) {
            final CompoundTag entityTag = new CompoundTag();
            entityTag.putString("id", "extractrooms:trader");
            // Position at room center, standing on the floor
            final ListTag posList = new ListTag();
            // X and Z land at the centre of local block (8, 8), one block above the carpet; for
            // example cx = 2 gives x = 40.5.
            posList.add(DoubleTag.valueOf((double) (cx * 16 + 8) + 0.5));
            posList.add(DoubleTag.valueOf((double) (FLOOR_Y + 1)));
            posList.add(DoubleTag.valueOf((double) (cz * 16 + 8) + 0.5));
            entityTag.put("Pos", posList);
            // Deterministic spawn rotation per chunk so traders don't all face the same way
            final ListTag rotList = new ListTag();
            final RandomSource rotRand = posRand.at(cx, 101, cz);
            // Salt 101 gives a yaw in [0, 360); pitch stays 0.
            rotList.add(FloatTag.valueOf(rotRand.nextFloat() * 360.0f));
            rotList.add(FloatTag.valueOf(0.0f));
            entityTag.put("Rotation", rotList);
            proto.addEntity(entityTag);
        }

        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * Whether this chunk contains an exit room: the exit candidate of its region,
     * outside the office biome, not a pillar room, not merged and not dark.
     */
    public static boolean isExitChunk(final PositionalRandomFactory posRand, final int cx, final int cz) {
        // Cheapest test first: only one chunk per region can pass it.
        if (!isExitCandidate(posRand, cx, cz)) return false;
        if (isOfficeBiome(posRand, cx, cz)) return false;
        if (isPillarChunk(posRand, cx, cz)) return false;
        // Reject if any edge is merged (exit chunks must be regular rooms)
        if (mergeEdge(posRand, cx, cz - 1, 1)
                || mergeEdge(posRand, cx, cz, 1)
                || mergeEdge(posRand, cx - 1, cz, 0)
                || mergeEdge(posRand, cx, cz, 0)) return false;
        return !isDarkChunk(posRand, cx, cz);
    }

    /**
     * Finds the nearest exit room chunk to a given position, searching region rings
     * of radius 2 to 6 around the home region.
     * Returns the center of the exit room on the floor, or empty if none found within range.
     */
    public static Optional<BlockPos> findNearestExitChunk(final PositionalRandomFactory posRand, final BlockPos from) {
        return findNearestExitChunk(posRand, from, false);
    }

    public static Optional<BlockPos> findNearestExitChunk(final PositionalRandomFactory posRand, final BlockPos from, final boolean noExitRooms) {
        // No exit rooms are generated in this mode
        if (noExitRooms) return Optional.empty();
        // Reads the current spacing, which is still the default until createBiomes has resolved
        // it.
        final int spacing = exitSpacing;
        // >> 4 is floor division by 16, so negative block coordinates map to the correct chunk: x
        // = -1 gives chunk -1.
        final int fcx = from.getX() >> 4, fcz = from.getZ() >> 4;
        final int homeRx = Math.floorDiv(fcx, spacing);
        final int homeRz = Math.floorDiv(fcz, spacing);

        BlockPos best = null;
        int bestDist = Integer.MAX_VALUE;
        // The first pass covers the whole 5×5 block of regions around home (radius 2); each later
        // pass adds only the ring at the new Chebyshev radius, and the loop stops after the first
        // pass that finds an exit, reaching at most radius 6, a 13×13 block.
        for (int radius = 2; radius <= 6 && best == null; radius++) {
            for (int drx = -radius; drx <= radius; drx++) {
                for (int drz = -radius; drz <= radius; drz++) {
                    // Only test the newly expanded ring (skip inner ring already exhausted)
                    if (radius > 2 && Math.max(Math.abs(drx), Math.abs(drz)) < radius) continue;
                    final int rx = homeRx + drx, rz = homeRz + drz;
                    final long candidate = candidateChunkForRegion(posRand, rx, rz);
                    final int ecx = (int)(candidate >> 32);
                    final int ecz = (int)candidate;
                    // isExitChunk repeats the candidate test internally; the template check then
                    // confirms that an exit template actually fits this chunk's cluster size and
                    // height.
                    if (!isExitChunk(posRand, ecx, ecz)) continue;
                    final var tmpl = getRoomTemplateAt(posRand, ecx, ecz, noExitRooms);
                    if (tmpl == null || tmpl.type() != BackroomsRoomType.EXIT) continue;
                    // Manhattan distance in chunks from the caller's chunk; only a strictly
                    // smaller distance replaces the best, so ties keep the region visited first,
                    // lowest drx and then lowest drz.
                    final int d = Math.abs(ecx - fcx) + Math.abs(ecz - fcz);
                    if (d < bestDist) {
                        bestDist = d;
                        // Returns the room centre one block above the floor, not the portal
                        // position; findExitPortalPos gives that.
                        best = new BlockPos(ecx * 16 + 8, FLOOR_Y + 1, ecz * 16 + 8);
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Returns the room template for the given chunk (a rare standard room or an exit room),
     * or null for a procedural room.
     */
    public static RoomTemplate getRoomTemplateAt(final PositionalRandomFactory posRand,
                                                  final int cx, final int cz, final boolean noExitRooms) {
        // Pillar chunks never hold a template.
        if (isPillarChunk(posRand, cx, cz)) return null;
        final boolean north = edgeOpen(posRand, cx,     cz - 1, 1);
        final boolean south = edgeOpen(posRand, cx,     cz,     1);
        final boolean west  = edgeOpen(posRand, cx - 1, cz,     0);
        final boolean east  = edgeOpen(posRand, cx,     cz,     0);
        final boolean mergeN = mergeEdge(posRand, cx, cz - 1, 1);
        final boolean mergeS = mergeEdge(posRand, cx, cz,     1);
        final boolean mergeW = mergeEdge(posRand, cx - 1, cz, 0);
        final boolean mergeE = mergeEdge(posRand, cx, cz,     0);
        final boolean isDark = isDarkChunk(posRand, cx, cz, noExitRooms);
        final boolean isOffice = isOfficeBiome(posRand, cx, cz);
        // Size of the merged cluster this chunk belongs to; both template lists are filtered on
        // it.
        final int clusterSize = ProceduralChunkGenerator.getMergedClusterSize(
                posRand, cx, cz, BackroomsChunkGenerator.MERGE_CHANCE, 16);
        final boolean isTall = isTallChunk(posRand, cx, cz);

        RoomTemplate rareRoom = null;

        if (isRareRoomCandidate(posRand, cx, cz)) {
            // Templates are looked up by the same opening-mask bits that fillFromNoise decodes
            // later.
            final int mask = ProceduralChunkGenerator.getOpeningMask(north, south, east, west);
            // Salt 55 picks among standard templates and salt 56 among exit templates, so the two
            // picks do not share a stream.
            final RandomSource rareRand = posRand.at(cx, 55, cz);
            final String curBiome = isOffice ? "the_office" : "the_lobby";
            final List<RoomTemplate> candidates = new ArrayList<>();
            for (final RoomTemplate t : RoomTemplateManager.INSTANCE.getFor(mask)) {
                if (t.type() != BackroomsRoomType.STANDARD) continue;
                // A template with an empty biome list is allowed in both biomes.
                if (!t.biomes().isEmpty() && !t.biomes().contains(curBiome)) continue;
                if (!t.matchesClusterSize(clusterSize)) continue;
                if (!t.matchesHeight(isTall)) continue;
                if (!t.matchesMode(noExitRooms)) continue;
                candidates.add(t);
            }
            // When no template passes every filter the chunk stays procedural.
            if (!candidates.isEmpty()) rareRoom = RoomTemplateManager.INSTANCE.weightedPick(candidates, rareRand);
        }

        // Exit rooms override any rare room at the exit candidate chunk.
        if (!noExitRooms && !isDark && !isOffice && !mergeN && !mergeS && !mergeW && !mergeE
                && isExitCandidate(posRand, cx, cz)) {
            final List<RoomTemplate> exitTemplates = new ArrayList<>();
            for (final RoomTemplate t : RoomTemplateManager.INSTANCE.getByType(BackroomsRoomType.EXIT)) {
                if (!t.matchesClusterSize(clusterSize)) continue;
                if (!t.matchesHeight(isTall)) continue;
                if (!t.matchesMode(noExitRooms)) continue;
                exitTemplates.add(t);
            }
            if (!exitTemplates.isEmpty()) {
                rareRoom = RoomTemplateManager.INSTANCE.weightedPick(
                        exitTemplates, posRand.at(cx, 56, cz));
            }
        }
        return rareRoom;
    }

    /**
     * Finds the nearest chunk containing a room generated from the given template.
     * Returns the center of the room.
     */
    public static Optional<BlockPos> findNearestRoomTemplate(final PositionalRandomFactory posRand,
                                                              final BlockPos from,
                                                              final ResourceLocation targetId) {
        return findNearestRoomTemplate(posRand, from, targetId, false);
    }

    public static Optional<BlockPos> findNearestRoomTemplate(final PositionalRandomFactory posRand,
                                                              final BlockPos from,
                                                              final ResourceLocation targetId,
                                                              final boolean noExitRooms) {
        // Scans square rings of Chebyshev radius 0 to 160 around the caller's chunk; radius 0
        // tests the caller's own chunk.
        final int fcx = from.getX() >> 4;
        final int fcz = from.getZ() >> 4;

        BlockPos best = null;
        int bestDistSq = Integer.MAX_VALUE;
        // Ring search outward up to 160 chunks
        for (int radius = 0; radius <= 160; radius++) {
            boolean foundInRing = false;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Keeps only cells on the ring's border, so each chunk is tested once across
                    // all radii.
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    final int cx = fcx + dx, cz = fcz + dz;

                    // Only test chunks that are rare room or exit room candidates
                    if (!(isRareRoomCandidate(posRand, cx, cz) || isExitCandidate(posRand, cx, cz))) continue;

                    final RoomTemplate tmpl =
                            getRoomTemplateAt(posRand, cx, cz, noExitRooms);
                    if (tmpl == null || !tmpl.id().equals(targetId)) continue;

                    final int bX = cx * 16 + 8, bZ = cz * 16 + 8;
                    // Squared block distance from the caller to the chunk centre, used to choose
                    // the closest match within one ring.
                    final int dSq = (bX - from.getX()) * (bX - from.getX()) + (bZ - from.getZ()) * (bZ - from.getZ());
                    if (dSq < bestDistSq) {
                        bestDistSq = dSq;
                        best = new BlockPos(bX, FLOOR_Y + 1, bZ);
                        foundInRing = true;
                    }
                }
            }
            // Found something in this ring — stop searching
            if (foundInRing) return Optional.of(best);
        }
        return Optional.ofNullable(best);
    }

    /**
     * Builds a factory from a bare seed by forking a Xoroshiro source, hashing the backrooms_maze
     * id and forking again, for callers that hold a seed but no RandomState.
     */
    public static PositionalRandomFactory mazePosRandFor(final long seed) {
        return new XoroshiroRandomSource(seed)
                .forkPositional()
                .fromHashOf(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"))
                .forkPositional();
    }

    // ---- Corridor sizes ----
    //
    // SMALL_2X3: doorway shrunk to columns 7–8, corridor width ~2, room height ~4.
    // DEFAULT_4X4: standard 4×4 door, corridor width ~4, room height ~5.

    public enum CorridorSize {
        /**
         * Fields in order: openLo, openHi, airHeight, roomH; the default doorway spans columns 6
         * to 9 in a room of height 5.
         */
        DEFAULT_4X4(6, 9, 4, 5),
        /**
         * Small corridors narrow to columns 7 and 8 with a room height of 4, so getRoomHeight puts
         * their ceiling at FLOOR_Y + 4.
         */
        SMALL_2X3(7, 8, 3, 4);

        /**
         * openLo and openHi are inclusive local columns, used both for doorway cuts and as the
         * corridor arm bounds in placeChunk.
         */
        public final int openLo, openHi, airHeight, roomH;

        CorridorSize(final int openLo, final int openHi, final int airHeight, final int roomH) {
            this.openLo      = openLo;
            this.openHi      = openHi;
            this.airHeight   = airHeight;
            this.roomH       = roomH;
        }

        /**
         * Inclusive on both ends; for SMALL_2X3 only 7 and 8 pass.
         */
        public boolean inRange(final int v) {
            return v >= openLo && v <= openHi;
        }
    }

    /**
     * Delegates to the shared helper with this generator's open and corridor chances, so every
     * caller judges corridors at the same rates.
     */
    public static boolean isCorridorChunk(final PositionalRandomFactory posRand, final int cx, final int cz) {
        return ProceduralChunkGenerator.isCorridorChunk(posRand, cx, cz, OPEN_CHANCE, CORRIDOR_CHANCE);
    }

    /**
     * Every chunk of one connected corridor group resolves to the same root and so shares one
     * roll; a chunk that is not a corridor reports the default size.
     */
    public static CorridorSize getCorridorSize(final PositionalRandomFactory posRand, final int cx, final int cz) {
        if (!isCorridorChunk(posRand, cx, cz)) return CorridorSize.DEFAULT_4X4;

        final long rootPacked = ProceduralChunkGenerator.findConnectedCorridorRoot(
                posRand,
                cx,
                cz,
                OPEN_CHANCE,
                CORRIDOR_CHANCE,
                32);
        final int rootCx = ProceduralChunkGenerator.unpackChunkX(rootPacked);
        final int rootCz = ProceduralChunkGenerator.unpackChunkZ(rootPacked);
        // Salt 65 at the root: below 0.5 keeps the default size, otherwise small, so about half of
        // corridor groups are narrow.
        final float roll = posRand.at(rootCx, 65, rootCz).nextFloat();
        return roll < 0.50F ? CorridorSize.DEFAULT_4X4 : CorridorSize.SMALL_2X3;
    }

    /** Returns whether the room at the given chunk is lit. */
    public static boolean isLitChunk(final PositionalRandomFactory posRand, final int cx, final int cz, final boolean noExitRooms) {
        return !isDarkChunk(posRand, cx, cz, noExitRooms);
    }

    public static boolean isLitChunk(final PositionalRandomFactory posRand, final int cx, final int cz) {
        return isLitChunk(posRand, cx, cz, false);
    }

    /**
     * Returns the ceiling height for the room in the given chunk.
     * Unmerged corridors use their corridor size's height. Otherwise room templates can
     * enforce standard or tall height, and the tall zone decides the rest.
     */
    public static int getRoomHeight(final PositionalRandomFactory posRand, final int cx, final int cz, final boolean noExitRooms) {
        final boolean mergeN = mergeEdge(posRand, cx, cz - 1, 1);
        final boolean mergeS = mergeEdge(posRand, cx, cz,     1);
        final boolean mergeW = mergeEdge(posRand, cx - 1, cz, 0);
        final boolean mergeE = mergeEdge(posRand, cx, cz,     0);
        // Uses the raw merge rolls, not the boundary-filtered ones used in fillFromNoise.
        final boolean isMerged = mergeN || mergeS || mergeW || mergeE;

        // Unmerged corridors take their height from the corridor size.
        if (!isMerged && isCorridorChunk(posRand, cx, cz)) {
            return getCorridorSize(posRand, cx, cz).roomH;
        }

        final RoomTemplate template = getRoomTemplateAt(posRand, cx, cz, noExitRooms);
        if (template != null) {
            // A template that forbids standard height forces 10 and one that forbids tall forces
            // 5; a template allowing both leaves the choice to the tall zone.
            if (!template.allowStandard()) return ROOM_H_TALL;
            if (!template.allowTall()) return ROOM_H;
        }
        return isTallChunk(posRand, cx, cz) ? ROOM_H_TALL : ROOM_H;
    }

    public static int getRoomHeight(final PositionalRandomFactory posRand, final int cx, final int cz) {
        return getRoomHeight(posRand, cx, cz, false);
    }

    /** Returns whether this chunk lies in a tall zone. */
    public static boolean isTallChunk(final PositionalRandomFactory posRand, final int cx, final int cz) {
        // Noise is sampled at chunk coordinates divided by the zone scale (3 by default), so one
        // zone spans several chunks; a sample above the threshold (0.65 by default) marks the
        // chunk. BackroomsZoneConfig may override both values.
        final long tallSeed = getTallSeed(posRand);
        final BackroomsZoneConfig.Zone zone = BackroomsZoneConfig.INSTANCE.get("tall_zone", TALL_SCALE, 0.65F);
        return ModUtils.smoothNoise(cx / zone.scale(), cz / zone.scale(), tallSeed) > zone.threshold();
    }

    /** True for every chunk that falls in a pillar zone. */
    public static boolean isPillarChunk(final PositionalRandomFactory posRand, final int cx, final int cz) {
        // Same scheme as the tall zone but with its own seed, so pillar and tall zones are
        // separate noise fields.
        final long pillarSeed = getPillarSeed(posRand);
        final BackroomsZoneConfig.Zone zone = BackroomsZoneConfig.INSTANCE.get("pillar_zone", PILLAR_SCALE, 0.65F);
        return ModUtils.smoothNoise(cx / zone.scale(), cz / zone.scale(), pillarSeed) > zone.threshold();
    }

    /**
     * Whether the local coordinate lies on one of the 2-wide pillar bands
     * (0–1, 4–5, 10–11, 14–15).
     */
    public static boolean isPillarCoord(final int v) {
        // Two-wide bands at both chunk edges and at 4–5 and 10–11; crossing them in X and Z gives
        // the border walls plus four inner 2×2 pillars.
        return v == 0 || v == 1 || v == 4 || v == 5 || v == 10 || v == 11 || v == 14 || v == 15;
    }

    /** At these wide-opening coordinates the wall openings merge across a pillar-room edge. */
    public static boolean isWideOpening(final int v) {
        // The gaps between the edge bands and the inner pillars; opening the border there links
        // the aisles of two pillar rooms.
        return v == 2 || v == 3 || v == 12 || v == 13;
    }

    /**
     * A plain procedural room: outside a pillar zone, no merged edge, at least one opening, and
     * not a rare-room candidate.
     */
    @SuppressWarnings("unused")
    public static boolean isDefaultRoom(final PositionalRandomFactory posRand, final int cx, final int cz) {
        if (isPillarChunk(posRand, cx, cz)) return false;
        if (mergeEdge(posRand, cx, cz - 1, 1) || mergeEdge(posRand, cx, cz, 1)
                || mergeEdge(posRand, cx - 1, cz, 0) || mergeEdge(posRand, cx, cz, 0)) return false;
        final boolean north = edgeOpen(posRand, cx, cz - 1, 1);
        final boolean south = edgeOpen(posRand, cx, cz, 1);
        final boolean west = edgeOpen(posRand, cx - 1, cz, 0);
        final boolean east = edgeOpen(posRand, cx, cz, 0);
        final int openings = (north ? 1 : 0) + (south ? 1 : 0) + (east ? 1 : 0) + (west ? 1 : 0);
        if (openings == 0) return false;
        if (isRareRoomCandidate(posRand, cx, cz)) return false;
        return true;
    }

    /**
     * Per-chunk chance, among chunks with two or more openings, of becoming a visual corridor; it
     * is also passed to the shared corridor helpers so neighbour checks use the same rate.
     */
    private static final float CORRIDOR_CHANCE = 0.15f;

    /**
     * Chance passed to pickActiveCorners by shaftCorners.
     */
    private static final float SHAFT_CHANCE = 0.30F;

    // Seed salts: dark zone 99, office 100, tall zone 103, pillar zone 104

    private static long getDarkSeed(final PositionalRandomFactory posRand) {
        // Derives one long per salt from the factory, so each zone's noise field is fixed for a
        // world and independent of the others.
        return ProceduralChunkGenerator.deterministicSeed(posRand, 99);
    }

    private static long getOfficeSeed(final PositionalRandomFactory posRand) {
        return ProceduralChunkGenerator.deterministicSeed(posRand, 100);
    }

    private static long getTallSeed(final PositionalRandomFactory posRand) {
        return ProceduralChunkGenerator.deterministicSeed(posRand, 103);
    }

    private static long getPillarSeed(final PositionalRandomFactory posRand) {
        return ProceduralChunkGenerator.deterministicSeed(posRand, 104);
    }

    // Zone scales and thresholds come from BackroomsZoneConfig, with the given defaults.

    public static boolean isOfficeBiome(final PositionalRandomFactory posRand, final int cx, final int cz) {
        return isOfficeBiome(getOfficeSeed(posRand), cx, cz);
    }

    private static boolean isOfficeBiome(final long officeSeed, final int cx, final int cz) {
        // The office split uses blob noise, scale 5 and threshold 0.75 by default, unlike the
        // smooth noise of the other zones.
        final BackroomsZoneConfig.Zone zone = BackroomsZoneConfig.INSTANCE.get("office_split", OFFICE_SCALE, 0.75F);
        return ProceduralChunkGenerator.blobNoiseTest(cx, cz, officeSeed, zone.scale(), zone.threshold());
    }

    /**
     * Trader spawn chunks: one candidate chunk per 10×10 chunk cell, kept only if it
     * is a lit chunk in the office biome.
     */
    public static boolean isTraderSpawnChunk(final PositionalRandomFactory posRand, final int cx, final int cz) {
        // Example: cx = -3 falls in cell rx = -1, which covers chunks -10 to -1; salt 102 picks
        // one chunk of that 10×10 cell and only it passes the first test.
        final int cell = 10;
        final int rx = Math.floorDiv(cx, cell);
        final int rz = Math.floorDiv(cz, cell);
        final RandomSource rng = posRand.at(rx, 102, rz);
        if (cx != rx * cell + rng.nextInt(cell) || cz != rz * cell + rng.nextInt(cell)) return false;
        if (!isOfficeBiome(posRand, cx, cz)) return false;
        // Evaluated with noExitRooms false.
        return isLitChunk(posRand, cx, cz);
    }

    private static int getBiomeIndex(final PositionalRandomFactory posRand, final int cx, final int cz) {
        if (isOfficeBiome(posRand, cx, cz)) {
            return 1; // the_office
        } else {
            return 0; // the_lobby
        }
    }

    /** Overload for callers that already hold the office seed (avoids redundant lookups). */
    private static int getBiomeIndex(final long officeSeed, final int cx, final int cz) {
        return isOfficeBiome(officeSeed, cx, cz) ? 1 : 0;
    }

    // ---- Graph / path helpers ----

    /** Returns true if a path from (startCx, startCz) can reach an exit chunk within maxRadius. */
    public static boolean hasPathToExit(final PositionalRandomFactory posRand, final int startCx, final int startCz, final int maxRadius) {
        return ProceduralChunkGenerator.hasPath(
                startCx, startCz, maxRadius,
                (cx, cz, axis) -> edgeOpen(posRand, cx, cz, axis),
                (cx, cz) -> isExitChunk(posRand, cx, cz));
    }

    // ---- Dark zone helpers ----

    /** Returns whether the given chunk falls in a dark zone. */
    public static boolean isDarkChunk(final PositionalRandomFactory posRand, final int cx, final int cz, final boolean noExitRooms) {
        // The 3×3 chunks with cx and cz in -1..1 are forced lit only when noExitRooms is set.
        if (noExitRooms && Math.abs(cx) <= 1 && Math.abs(cz) <= 1) return false;  // chunks around the origin are always lit
        final long darkSeed = getDarkSeed(posRand);
        // Dark-zone defaults are scale 3 and threshold 0.65, with the salt-99 seed.
        final BackroomsZoneConfig.Zone zone = BackroomsZoneConfig.INSTANCE.get("dark_zone", 3.0F, 0.65F);
        return ModUtils.smoothNoise(cx / zone.scale(), cz / zone.scale(), darkSeed) > zone.threshold();
    }

    public static boolean isDarkChunk(final PositionalRandomFactory posRand, final int cx, final int cz) {
        return isDarkChunk(posRand, cx, cz, false);
    }

    /** True if a player standing at the given position is inside a dark zone. */
    public static boolean isDarkZone(final ServerLevel level, final BlockPos pos) {
        if (!(level.getChunkSource().getGenerator() instanceof final BackroomsChunkGenerator gen)) return false;
        if (!(level.getChunkSource() instanceof final ServerChunkCache scc)) return false;
        final RandomState rs = scc.randomState();
        final PositionalRandomFactory posRand = rs.getOrCreateRandomFactory(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        return isDarkChunk(posRand, pos.getX() >> 4, pos.getZ() >> 4, gen.noExitRooms);
    }

    /** Finds the corner of the nearest dark chunk within maxRadius (ring search). */
    public static Optional<BlockPos> findNearestDarkChunk(final ServerLevel level, final BlockPos from, final int maxRadius) {
        if (!(level.getChunkSource().getGenerator() instanceof final BackroomsChunkGenerator gen)) return Optional.empty();
        if (!(level.getChunkSource() instanceof final ServerChunkCache scc)) return Optional.empty();
        final RandomState rs = scc.randomState();
        final PositionalRandomFactory posRand = rs.getOrCreateRandomFactory(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        final int fcx = from.getX() >> 4;
        final int fcz = from.getZ() >> 4;
        for (int radius = 0; radius <= maxRadius; radius++) {
            for (int dcx = -radius; dcx <= radius; dcx++) {
                for (int dcz = -radius; dcz <= radius; dcz++) {
                    if (radius > 0 && Math.max(Math.abs(dcx), Math.abs(dcz)) < radius) continue;
                    final int cx = fcx + dcx, cz = fcz + dcz;
                    if (isDarkChunk(posRand, cx, cz, gen.noExitRooms)) {
                        // Returns the chunk's minimum X/Z corner at walking height, not its
                        // centre.
                        return Optional.of(new BlockPos(cx * 16, FLOOR_Y + 1, cz * 16));
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Weighted path from (startCx,startCz) to (targetCx,targetCz),
     * returning the sequence of chunk waypoints (chunk-space coords).
     */
    public static List<long[]> pathToChunk(final PositionalRandomFactory posRand, final int startCx, final int startCz, final int targetCx, final int targetCz, final int maxRadius) {
        return pathToChunk(posRand, startCx, startCz, targetCx, targetCz, maxRadius, false);
    }

    public static List<long[]> pathToChunk(final PositionalRandomFactory posRand, final int startCx, final int startCz, final int targetCx, final int targetCz, final int maxRadius, final boolean noExitRooms) {
        // Dark chunks receive a 500× traversal cost; no chunk is ever fully blocked.
        return ProceduralChunkGenerator.findWeightedPath(
                startCx, startCz, maxRadius,
                (cx, cz, axis) -> edgeOpen(posRand, cx, cz, axis),
                (cx, cz) -> isDarkChunk(posRand, cx, cz, noExitRooms) ? 500.0 : 1.0,
                (cx, cz) -> cx == targetCx && cz == targetCz);
    }

    /** Returns the center of the doorway between two adjacent passable chunks (at room walking height). */
    public static BlockPos doorwayCenterBetween(final int fromCx, final int fromCz, final int toCx, final int toCz) {
        final int mid = (OPEN_LO + OPEN_HI) / 2;
        if (toCx == fromCx + 1) {
            return new BlockPos(toCx * 16, FLOOR_Y + 1, fromCz * 16 + mid);
        } else if (toCx == fromCx - 1) {
            return new BlockPos(fromCx * 16, FLOOR_Y + 1, fromCz * 16 + mid);
        } else if (toCz == fromCz + 1) {
            return new BlockPos(fromCx * 16 + mid, FLOOR_Y + 1, toCz * 16);
        } else {
            return new BlockPos(fromCx * 16 + mid, FLOOR_Y + 1, fromCz * 16);
        }
    }

    /**
     * Finds the world-space position at the center of the exit_portal blocks in a template.
     * Used as a fast-travel target; falls back to the room center.
     */
    public static BlockPos findExitPortalPos(final RoomTemplate tmpl, final int cx, final int cz) {
        final int baseX = cx * 16;
        final int baseZ = cz * 16;
        int minLx = Integer.MAX_VALUE, maxLx = Integer.MIN_VALUE;
        int minLz = Integer.MAX_VALUE, maxLz = Integer.MIN_VALUE;
        int minLy = Integer.MAX_VALUE;
        int count = 0;

        for (final var entry : tmpl.blocks().entrySet()) {
            if (!entry.getValue().is(ModBlocks.EXIT_PORTAL.get())) continue;
            final BlockPos local = entry.getKey();
            minLx = Math.min(minLx, local.getX());
            maxLx = Math.max(maxLx, local.getX());
            minLz = Math.min(minLz, local.getZ());
            maxLz = Math.max(maxLz, local.getZ());
            minLy = Math.min(minLy, local.getY());
            count++;
        }

        // Fallback: room center
        if (count == 0) return new BlockPos(baseX + 8, FLOOR_Y + 1, baseZ + 8);

        // Geometric center of the portal block bounding box, rounded to nearest block.
        final int centerLx = Math.round((minLx + maxLx) / 2.0f);
        final int centerLz = Math.round((minLz + maxLz) / 2.0f);
        final int bottomY  = FLOOR_Y + 1 + (minLy == Integer.MAX_VALUE ? 0 : minLy);

        // +1 because template coordinates start one block inside the chunk walls
        return new BlockPos(baseX + 1 + centerLx, bottomY, baseZ + 1 + centerLz);
    }

    /**
     * Maps the chunk to its region by floor division, so negative chunks land in negative regions
     * (cx = -1 with spacing 32 is region -1), then compares it with that region's single
     * candidate.
     */
    private static boolean isExitCandidate(final PositionalRandomFactory posRand, final int cx, final int cz) {
        final int rx = Math.floorDiv(cx, exitSpacing);
        final int rz = Math.floorDiv(cz, exitSpacing);
        final long candidate = candidateChunkForRegion(posRand, rx, rz);
        final int ecx = (int)(candidate >> 32);
        final int ecz = (int)candidate;
        return cx == ecx && cz == ecz;
    }

    /** True for the rare-room cell candidate (RARE_CELL grid, ~25% of chunks). */
    public static boolean isRareRoomCandidate(final PositionalRandomFactory posRand, final int cx, final int cz) {
        final int rx = Math.floorDiv(cx, RARE_CELL);
        final int rz = Math.floorDiv(cz, RARE_CELL);
        final RandomSource rng = posRand.at(rx, 62, rz);
        return cx == rx * RARE_CELL + rng.nextInt(RARE_CELL)
                && cz == rz * RARE_CELL + rng.nextInt(RARE_CELL);
    }

    /**
     * axis 1 is the edge on the chunk's +Z side and axis 0 the edge on its +X side, as
     * fillFromNoise uses it.
     */
    public static boolean edgeOpen(final PositionalRandomFactory posRand, final int cx, final int cz, final int axis) {
        return ProceduralChunkGenerator.edgeOpen(posRand, cx, cz, axis, OPEN_CHANCE);
    }

    public static boolean mergeEdge(final PositionalRandomFactory posRand, final int cx, final int cz, final int axis) {
        return ProceduralChunkGenerator.mergeEdge(posRand, cx, cz, axis, MERGE_CHANCE);
    }

    /**
     * Delegates corner selection to the shared helper with SHAFT_CHANCE.
     */
    public static boolean[] shaftCorners(final PositionalRandomFactory posRand, final int cx, final int cz, final boolean isCorridor) {
        return ProceduralChunkGenerator.pickActiveCorners(posRand, cx, cz, isCorridor, SHAFT_CHANCE);
    }

    // ---- Chunk placement ----

    private static void applyRoomTemplate(final ChunkAccess chunk, final RoomTemplate tmpl, final int roomH) {
        // Template local (0, 0, 0) maps to world (baseX + 1, FLOOR_Y + 1, baseZ + 1), the first
        // interior block inside the border walls.
        final int baseX = chunk.getPos().getMinBlockX();
        final int baseZ = chunk.getPos().getMinBlockZ();
        final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        final int maxLy = roomH - 2; // highest local Y that is room interior (not ceiling)

        for (final Map.Entry<BlockPos, BlockState> entry : tmpl.blocks().entrySet()) {
            final BlockPos local = entry.getKey();
            final int lx = local.getX(), ly = local.getY(), lz = local.getZ();
            // Blocks outside the 14×14 interior or above maxLy are dropped, so templates never
            // replace border walls or the ceiling; roomH 5 allows ly 0..3 (y 61..64) and a tall
            // room allows 0..8.
            if (lx < 0 || lx > 13 || lz < 0 || lz > 13 || ly < 0 || ly > maxLy) continue;
            final int wx = baseX + 1 + lx;
            final int wy = FLOOR_Y + 1 + ly;
            final int wz = baseZ + 1 + lz;
            // Never overwrite bedrock
            if (chunk.getBlockState(mutablePos.set(wx, wy, wz)).is(Blocks.BEDROCK)) continue;
            set(chunk, mutablePos, wx, wy, wz, entry.getValue());

            // Restore block entity data at the world position
            final CompoundTag beTag = tmpl.blockEntityData().get(local);
            // Block entity data is keyed by the same local position as its block; the tag is
            // copied before the world coordinates are added, so the template's stored tag is not
            // changed.
            if (beTag != null) {
                final CompoundTag withPos = beTag.copy();
                withPos.putInt("x", wx);
                withPos.putInt("y", wy);
                withPos.putInt("z", wz);
                // Water coolers without bands get position-seeded random bands.
                if ("extractrooms:water_cooler".equals(withPos.getString("id"))
                        && withPos.getList("Bands", Tag.TAG_COMPOUND).isEmpty()) {
                    // Seeded from the packed world position, so the same cooler gets the same
                    // bands every time its chunk is generated.
                    final RandomSource rand = RandomSource.create(BlockPos.asLong(wx, wy, wz));
                    withPos.put("Bands", WaterCoolerBlockEntity.randomBandsTag(rand));
                }
                // The block entity is placed at the x, y and z entries written into the tag above.
                chunk.setBlockEntityNbt(withPos);
            }
        }
    }

    /**
     * Keyed like edgeOpen, with salt 30 for axis 0 and 31 for axis 1, so both chunks of an edge
     * read the same roll; about 5% of edges qualify.
     */
    private static boolean edgeBarricaded(final PositionalRandomFactory posRand, final int cx, final int cz, final int axis) {
        return posRand.at(cx, 30 + axis, cz).nextFloat() < 0.05F;
    }

    /**
     * Writes the chunk column by column in a fixed order: bedrock and carpet below the floor,
     * hidden planks and a bedrock cap above the ceiling, then walls or floor, ceiling, lintels,
     * inner corridor walls and stepped perimeter walls. Barricades come next, and a last pass sets
     * wall face states once every block is in place.
     */
    private static void placeChunk(
            final ChunkAccess chunk,
            final PositionalRandomFactory posRand,
            final boolean north, final boolean south, final boolean west, final boolean east,
            final boolean isDark, final boolean isPillar,
            final boolean pillarN, final boolean pillarS, final boolean pillarW, final boolean pillarE,
            final boolean isCorridor, final CorridorSize corridorSize,
            final boolean corridorN, final CorridorSize sizeN, final boolean corridorS, final CorridorSize sizeS,
            final boolean corridorW, final CorridorSize sizeW, final boolean corridorE, final CorridorSize sizeE,
            final boolean mergeN, final boolean mergeS, final boolean mergeW, final boolean mergeE,
            final boolean cNW, final boolean cNE, final boolean cSW, final boolean cSE,
            final boolean hasRareRoom,
            final int thisRoomH,
            final int roomHN, final int roomHS, final int roomHW, final int roomHE,
            final FamiliarWallBlock wallBlock,
            final BlockState wall,
            final BlockState carpet
    ) {
        final BlockState lamp = ModBlocks.GLARING_LAMP.get().defaultBlockState().setValue(BlockStateProperties.LIT, true);
        final BlockState lampOff = ModBlocks.GLARING_LAMP.get().defaultBlockState();
        final BlockState bedrock = Blocks.BEDROCK.defaultBlockState();
        // Birch planks fill everything above the ceiling up to the bedrock cap.
        final BlockState hidden = Blocks.BIRCH_PLANKS.defaultBlockState();
        final int ceilY  = FLOOR_Y + thisRoomH;
        final int ceilN  = FLOOR_Y + roomHN;
        final int ceilS  = FLOOR_Y + roomHS;
        final int ceilW  = FLOOR_Y + roomHW;
        final int ceilE  = FLOOR_Y + roomHE;
        // Upper bound for the connected-wall pass, since stepped perimeter walls may rise to the
        // tallest neighbour ceiling.
        final int maxNeighborCeilY = Math.max(ceilY, Math.max(Math.max(ceilN, ceilS), Math.max(ceilW, ceilE)));
        final int cx = chunk.getPos().x, cz = chunk.getPos().z;
        final int minY = chunk.getMinBuildHeight();
        final int maxY = chunk.getMaxBuildHeight();
        final int baseX = chunk.getPos().getMinBlockX();
        final int baseZ = chunk.getPos().getMinBlockZ();
        final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        final boolean isMerged = mergeN || mergeS || mergeW || mergeE;

        // Barricade: an open doorway blocked by old office chairs.
        // Skipped on corridors, template rooms, pillar rooms and merged edges.
        final boolean barricadeN = north && !isCorridor && !hasRareRoom && !isPillar && !mergeN && edgeBarricaded(posRand, cx, cz - 1, 1);
        final boolean barricadeS = south && !isCorridor && !hasRareRoom && !isPillar && !mergeS && edgeBarricaded(posRand, cx, cz,     1);
        final boolean barricadeW = west  && !isCorridor && !hasRareRoom && !isPillar && !mergeW && edgeBarricaded(posRand, cx - 1, cz, 0);
        final boolean barricadeE = east  && !isCorridor && !hasRareRoom && !isPillar && !mergeE && edgeBarricaded(posRand, cx, cz,     0);

        // For pillar rooms: deterministically skip one or two of the inner pillars,
        // seeded from the chunk coordinates.
        boolean skipNW = false, skipNE = false, skipSW = false, skipSE = false;
        if (isPillar) {
            // Seeded from chunk coordinates only, not from the world seed, so the same chunk
            // coordinates skip the same pillars in every world.
            final long skipSeed = ((long)cx * 341873128712L) ^ ((long)cz * 132897987541L) ^ 0x9E3779B97F4A7C15L;
            final RandomSource pillarRand = RandomSource.create(skipSeed);
            final float skipRoll = pillarRand.nextFloat();
            // 20% of pillar rooms skip two distinct pillars, 30% skip one, and 50% keep all four.
            if (skipRoll < 0.2F) {
                final int first = pillarRand.nextInt(4);
                int second = pillarRand.nextInt(3);
                // Drawing from 3 and bumping values at or above first gives a second index that
                // differs from first with equal odds; for example first 1 and a raw second of 1
                // becomes 2.
                if (second >= first) second++;
                skipNW = (first == 0 || second == 0);
                skipNE = (first == 1 || second == 1);
                skipSW = (first == 2 || second == 2);
                skipSE = (first == 3 || second == 3);
            } else if (skipRoll < 0.5F) {
                final int pick = pillarRand.nextInt(4);
                skipNW = pick == 0;
                skipNE = pick == 1;
                skipSW = pick == 2;
                skipSE = pick == 3;
            }
        }

        for (int lx = 0; lx < 16; lx++) {
            // lx % 7 in {2, 3, 5, 6} within 1..14 selects columns 2, 3, 5, 6, 9, 10, 12 and 13, so
            // lamps form 2×2 groups where lampX and lampZ meet.
            final boolean lampX = lx >= 1 && lx <= 14 && (lx % 7 == 2 || lx % 7 == 3 || lx % 7 == 5 || lx % 7 == 6);
            final int wx = baseX + lx;
            for (int lz = 0; lz < 16; lz++) {
                final boolean lampZ = lz >= 1 && lz <= 14 && (lz % 7 == 2 || lz % 7 == 3 || lz % 7 == 5 || lz % 7 == 6);
                final int wz = baseZ + lz;
                // The bedrock bands at the bottom and top are 1 to 5 blocks deep per column,
                // hashed from world X and Z so the depth does not change when the chunk is
                // regenerated.
                final int bottomDepth = 1 + (int)(Math.abs((long)wx * 341873128712L ^ (long)wz * 132897987541L) % 5);
                final int topDepth    = 1 + (int)(Math.abs((long)wx * 132897987541L ^ (long)wz * 341873128712L) % 5);

                // Carpet below Y=FLOOR_Y, with bedrock at the bottom of the world
                for (int y = minY; y < FLOOR_Y; y++) {
                    if (y < minY + bottomDepth) {
                        set(chunk, mutablePos, wx, y, wz, bedrock);
                    } else {
                        set(chunk, mutablePos, wx, y, wz, carpet);
                    }
                }
                // Hidden room ceiling: birch planks + bedrock cap the area above ceilY
                for (int y = ceilY + 1; y < maxY; y++) {
                    set(chunk, mutablePos, wx, y, wz, y >= maxY - topDepth ? bedrock : hidden);
                }

                // Pillar-room interior: intersection of pillar columns in both axes, minus skip.
                final boolean isPillarGrid = isPillar
                        && isPillarCoord(lx) && isPillarCoord(lz);
                // Maps the four inner 2×2 pillars to the skip flags: NW at x 4–5 z 4–5, NE at x
                // 10–11, SW at z 10–11, SE at both.
                final boolean isSkipped = (lx >= 4 && lx <= 5 && lz >= 4 && lz <= 5 && skipNW)
                        || (lx >= 10 && lx <= 11 && lz >= 4 && lz <= 5 && skipNE)
                        || (lx >= 4 && lx <= 5 && lz >= 10 && lz <= 11 && skipSW)
                        || (lx >= 10 && lx <= 11 && lz >= 10 && lz <= 11 && skipSE);
                final boolean isPillarBlock = isPillarGrid && !isSkipped;

                // Doorway columns: small corridors on either side narrow the door to 7–8
                final boolean doorRangeN = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorN && sizeN == CorridorSize.SMALL_2X3) ? lx == 7 || lx == 8 : inRange(lx);
                final boolean doorRangeS = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorS && sizeS == CorridorSize.SMALL_2X3) ? lx == 7 || lx == 8 : inRange(lx);
                final boolean doorRangeW = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorW && sizeW == CorridorSize.SMALL_2X3) ? lz == 7 || lz == 8 : inRange(lz);
                final boolean doorRangeE = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorE && sizeE == CorridorSize.SMALL_2X3) ? lz == 7 || lz == 8 : inRange(lz);
                final boolean northDoor = north && doorRangeN;
                final boolean southDoor = south && doorRangeS;
                final boolean westDoor  = west  && doorRangeW;
                final boolean eastDoor  = east  && doorRangeE;

                // Pillar logic: in edges that are part of a pillar room, wide openings at the
                // correct coordinates connect the gaps around the pillars with other pillar rooms.
                final boolean northWide = isPillar && (north && pillarN || mergeN) && isWideOpening(lx);
                final boolean southWide = isPillar && (south && pillarS || mergeS) && isWideOpening(lx);
                final boolean westWide  = isPillar && (west  && pillarW || mergeW) && isWideOpening(lz);
                final boolean eastWide  = isPillar && (east  && pillarE || mergeE) && isWideOpening(lz);

                // A merged edge opens the whole border row; the corner columns are settled
                // separately below.
                final boolean northOpen = lz == 0  && (mergeN || northDoor || northWide);
                final boolean southOpen = lz == 15 && (mergeS || southDoor || southWide);
                final boolean westOpen  = lx == 0  && (mergeW || westDoor  || westWide);
                final boolean eastOpen  = lx == 15 && (mergeE || eastDoor  || eastWide);

                boolean isBorderWall = (lz == 0 && !northOpen)
                        || (lz == 15 && !southOpen)
                        || (lx == 0 && !westOpen)
                        || (lx == 15 && !eastOpen);
                final boolean isCorner = (lx == 0 || lx == 15) && (lz == 0 || lz == 15);
                // Corners are walls unless the diagonal corner merge opens them
                if (isCorner) {
                    // Corner columns ignore edge openings entirely and are cleared only by the
                    // diagonal corner merge.
                    final boolean cornerOpen = lx == 0 ? (lz == 0 ? cNW : cSW) : (lz == 0 ? cNE : cSE);
                    isBorderWall = !cornerOpen;
                }
                final boolean isWall = isBorderWall || isPillarBlock;

                // Walls run from carpet at FLOOR_Y up to and including ceilY.
                if (isWall) {
                    set(chunk, mutablePos, wx, FLOOR_Y, wz, carpet);
                    for (int y = FLOOR_Y + 1; y <= ceilY; y++) {
                        set(chunk, mutablePos, wx, y, wz, wall);
                    }
                } else {
                    set(chunk, mutablePos, wx, FLOOR_Y, wz, carpet);
                    final boolean isLamp;
                    // Small corridors light a strip down the middle arms: columns 7–8 carry lamps
                    // where the other coordinate % 4 is 1 or 2, that is at 1, 2, 5, 6, 9, 10, 13
                    // and 14.
                    if (isCorridor && corridorSize == CorridorSize.SMALL_2X3) {
                        final boolean inArmX = lx >= 7 && lx <= 8;
                        final boolean inArmZ = lz >= 7 && lz <= 8;
                        isLamp = (inArmX && (lz % 4 == 1 || lz % 4 == 2))
                                || (inArmZ && (lx % 4 == 1 || lx % 4 == 2));
                    } else {
                        isLamp = lampX && lampZ;
                    }
                    // A visible ceiling is always an actual solid block.
                    set(chunk, mutablePos, wx, ceilY, wz, isLamp ? (isDark ? lampOff : lamp) : wall);

                    // Doorway lintels: fill the wall above the door top up to this room's ceiling.
                    // 2×3 corridors keep their doors 4 blocks high.
                    final int doorTopN = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) ? Math.min(FLOOR_Y + 4, ceilN)
                            : (corridorN && sizeN == CorridorSize.SMALL_2X3 ? Math.min(FLOOR_Y + 4, ceilY)
                            : (isCorridor ? ceilN : Math.min(FLOOR_Y + 5, ceilN)));
                    // Lintel start heights, per side: a small corridor here keeps doors 4 high,
                    // capped by the neighbour's ceiling; a small neighbour caps at FLOOR_Y + 4 or
                    // this ceiling; a default corridor opens to the neighbour's ceiling; any other
                    // room opens at most 5 high. Example: a 10-high room beside a 5-high one gets
                    // wall from y 65 to 69 above the door.
                    final int doorTopS = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) ? Math.min(FLOOR_Y + 4, ceilS)
                            : (corridorS && sizeS == CorridorSize.SMALL_2X3 ? Math.min(FLOOR_Y + 4, ceilY)
                            : (isCorridor ? ceilS : Math.min(FLOOR_Y + 5, ceilS)));
                    final int doorTopW = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) ? Math.min(FLOOR_Y + 4, ceilW)
                            : (corridorW && sizeW == CorridorSize.SMALL_2X3 ? Math.min(FLOOR_Y + 4, ceilY)
                            : (isCorridor ? ceilW : Math.min(FLOOR_Y + 5, ceilW)));
                    final int doorTopE = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) ? Math.min(FLOOR_Y + 4, ceilE)
                            : (corridorE && sizeE == CorridorSize.SMALL_2X3 ? Math.min(FLOOR_Y + 4, ceilY)
                            : (isCorridor ? ceilE : Math.min(FLOOR_Y + 5, ceilE)));

                    // Merged edges get no lintel, because the whole edge is open between the two
                    // rooms.
                    if (lz == 0 && northDoor && !mergeN && doorTopN < ceilY) {
                        for (int y = doorTopN; y < ceilY; y++) set(chunk, mutablePos, wx, y, wz, wall);
                    }
                    if (lz == 15 && southDoor && !mergeS && doorTopS < ceilY) {
                        for (int y = doorTopS; y < ceilY; y++) set(chunk, mutablePos, wx, y, wz, wall);
                    }
                    if (lx == 0 && westDoor && !mergeW && doorTopW < ceilY) {
                        for (int y = doorTopW; y < ceilY; y++) set(chunk, mutablePos, wx, y, wz, wall);
                    }
                    if (lx == 15 && eastDoor && !mergeE && doorTopE < ceilY) {
                        for (int y = doorTopE; y < ceilY; y++) set(chunk, mutablePos, wx, y, wz, wall);
                    }

                    // ---- Inner corridor walls: close the room off into narrow passages ----
                    if (isCorridor && !isMerged && !hasRareRoom) {
                        final int cLo = corridorSize.openLo;
                        final int cHi = corridorSize.openHi;
                        final boolean inArmX = lx >= cLo && lx <= cHi;
                        final boolean inArmZ = lz >= cLo && lz <= cHi;

                        // An arm runs from its wall to the far side of the central junction; with
                        // the default 6–9, a north arm covers lz 0..9 in columns 6–9.
                        final boolean onNArm = north && inArmX && lz <= cHi;
                        final boolean onSArm = south && inArmX && lz >= cLo;
                        final boolean onEArm = east  && inArmZ && lx >= cLo;
                        final boolean onWArm = west  && inArmZ && lx <= cHi;
                        final boolean atJunction = inArmX && inArmZ;
                        final boolean isPass = onNArm || onSArm || onEArm || onWArm || atJunction;

                        // Cells outside every arm become solid wall from FLOOR_Y up to just below
                        // the ceiling, which is already set.
                        if (!isPass) {
                            for (int y = FLOOR_Y; y < ceilY; y++) {
                                set(chunk, mutablePos, wx, y, wz, wall);
                            }
                        }
                    }
                }

                // ---- Stepped building: on the perimeter, carry wall lines
                // up to a taller NEIGHBOR ceiling.
                if (lz == 0 && ceilN > ceilY) {
                    // The border row carries wall above this ceiling up to a taller neighbour's
                    // ceiling, replacing the hidden planks there; with ceilY 65 and ceilN 70 it
                    // writes wall at 66..70 along lz 0.
                    for (int y = ceilY + 1; y <= ceilN; y++) set(chunk, mutablePos, wx, y, wz, wall);
                }
                if (lz == 15 && ceilS > ceilY) {
                    for (int y = ceilY + 1; y <= ceilS; y++) set(chunk, mutablePos, wx, y, wz, wall);
                }
                if (lx == 0 && ceilW > ceilY) {
                    for (int y = ceilY + 1; y <= ceilW; y++) set(chunk, mutablePos, wx, y, wz, wall);
                }
                if (lx == 15 && ceilE > ceilY) {
                    for (int y = ceilY + 1; y <= ceilE; y++) set(chunk, mutablePos, wx, y, wz, wall);
                }
            }
        }

        // ---- Doorway barricades ----
        final int openLoN = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorN && sizeN == CorridorSize.SMALL_2X3) ? 7 : OPEN_LO;
        final int openHiN = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorN && sizeN == CorridorSize.SMALL_2X3) ? 8 : OPEN_HI;
        final int openLoS = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorS && sizeS == CorridorSize.SMALL_2X3) ? 7 : OPEN_LO;
        final int openHiS = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorS && sizeS == CorridorSize.SMALL_2X3) ? 8 : OPEN_HI;
        final int openLoW = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorW && sizeW == CorridorSize.SMALL_2X3) ? 7 : OPEN_LO;
        final int openHiW = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorW && sizeW == CorridorSize.SMALL_2X3) ? 8 : OPEN_HI;
        final int openLoE = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorE && sizeE == CorridorSize.SMALL_2X3) ? 7 : OPEN_LO;
        final int openHiE = (isCorridor && corridorSize == CorridorSize.SMALL_2X3) || (corridorE && sizeE == CorridorSize.SMALL_2X3) ? 8 : OPEN_HI;

        // Salts 36 (north/south edges) and 35 (east/west edges), keyed like the edge itself,
        // choose which end of the row gets the stacked chair, so both sides of an edge agree.
        if (barricadeN) placeDoorwayBarricade(chunk, mutablePos, posRand, baseX, baseZ, Direction.NORTH, openLoN, openHiN, posRand.at(cx, 36, cz - 1).nextFloat() < 0.5f, wallBlock);
        if (barricadeS) placeDoorwayBarricade(chunk, mutablePos, posRand, baseX, baseZ, Direction.SOUTH, openLoS, openHiS, posRand.at(cx, 36, cz    ).nextFloat() < 0.5f, wallBlock);
        if (barricadeW) placeDoorwayBarricade(chunk, mutablePos, posRand, baseX, baseZ, Direction.WEST,  openLoW, openHiW, posRand.at(cx - 1, 35, cz).nextFloat() < 0.5f, wallBlock);
        if (barricadeE) placeDoorwayBarricade(chunk, mutablePos, posRand, baseX, baseZ, Direction.EAST,  openLoE, openHiE, posRand.at(cx,     35, cz).nextFloat() < 0.5f, wallBlock);

        // Connected-wall pass: set each wall block's face states from the wall
        // blocks above and below it and what lies in front of each face.
        final BlockPos.MutableBlockPos scratchPos = new BlockPos.MutableBlockPos();
        // Runs after all other writes, because a face state depends on the blocks above, below and
        // in front of that wall block.
        for (int lx = 0; lx < 16; lx++) {
            final int wx = baseX + lx;
            for (int lz = 0; lz < 16; lz++) {
                final int wz = baseZ + lz;
                for (int y = FLOOR_Y; y <= maxNeighborCeilY; y++) {
                    final BlockState blockState = chunk.getBlockState(mutablePos.set(wx, y, wz));
                    if (!blockState.is(wallBlock)) continue;
                    final BlockState newState = blockState
                            .setValue(FamiliarWallBlock.NORTH_STATE, chunkFaceState(chunk, scratchPos, baseX, baseZ, wx, y, wz, Direction.NORTH, wallBlock, ceilY))
                            .setValue(FamiliarWallBlock.EAST_STATE,  chunkFaceState(chunk, scratchPos, baseX, baseZ, wx, y, wz, Direction.EAST,  wallBlock, ceilY))
                            .setValue(FamiliarWallBlock.SOUTH_STATE, chunkFaceState(chunk, scratchPos, baseX, baseZ, wx, y, wz, Direction.SOUTH, wallBlock, ceilY))
                            .setValue(FamiliarWallBlock.WEST_STATE,  chunkFaceState(chunk, scratchPos, baseX, baseZ, wx, y, wz, Direction.WEST,  wallBlock, ceilY));
                    // Writes only when a property changed; block states are shared instances, so
                    // comparing identity is enough.
                    if (newState != blockState) set(chunk, mutablePos, wx, y, wz, newState);
                }
            }
        }
    }

    /**
     * Anything outside this chunk counts as not a wall, so face connections never reach across the
     * chunk border.
     */
    private static boolean isWallAt(final ChunkAccess chunk, final BlockPos.MutableBlockPos scratchPos, final int baseX, final int baseZ, final int wx, final int wy, final int wz, final Block wall) {
        if (wx < baseX || wx > baseX + 15 || wz < baseZ || wz > baseZ + 15) return false;
        return chunk.getBlockState(scratchPos.set(wx, wy, wz)).is(wall);
    }

    /**
     * Outside the chunk the neighbour's blocks are not read, so only the floor row and rows from
     * ceilY up are treated as occluding there.
     */
    private static boolean occludesAt(final ChunkAccess chunk, final BlockPos.MutableBlockPos scratchPos, final int baseX, final int baseZ, final int wx, final int wy, final int wz, final int ceilY) {
        if (wx < baseX || wx > baseX + 15 || wz < baseZ || wz > baseZ + 15)
            return wy <= FLOOR_Y || wy >= ceilY;
        return chunk.getBlockState(scratchPos.set(wx, wy, wz)).canOcclude();
    }

    /** Face state: 0 = connected up and down, 2 = up only, 1 = down only, 3 = none. */
    private static int chunkFaceState(final ChunkAccess chunk, final BlockPos.MutableBlockPos scratchPos, final int baseX, final int baseZ, final int wx, final int wy, final int wz, final Direction face, final Block wall, final int ceilY) {
        // A face links to the wall above or below only when that wall block exists and the space
        // in front of the face at that height is open; a wall with wall above and below and air in
        // front at both heights gives 0.
        final int dx = face.getStepX();
        final int dz = face.getStepZ();
        final boolean upConn   = isWallAt(chunk, scratchPos, baseX, baseZ, wx, wy + 1, wz, wall)
                && !occludesAt(chunk, scratchPos, baseX, baseZ, wx + dx, wy + 1, wz + dz, ceilY);
        final boolean downConn = isWallAt(chunk, scratchPos, baseX, baseZ, wx, wy - 1, wz, wall)
                && !occludesAt(chunk, scratchPos, baseX, baseZ, wx + dx, wy - 1, wz + dz, ceilY);
        if (upConn && downConn) return 0;
        if (upConn)             return 2;
        if (downConn)           return 1;
        return 3;
    }

    /**
     * Default doorway columns, 6 through 9 inclusive.
     */
    private static boolean inRange(final int v) {
        return v >= OPEN_LO && v <= OPEN_HI;
    }

    /**
     * Shared writer for every block placed here; it reuses the caller's mutable position instead
     * of allocating one per block.
     */
    private static void set(final ChunkAccess chunk, final BlockPos.MutableBlockPos mutablePos, final int x, final int y, final int z, final BlockState state) {
        chunk.setBlockState(mutablePos.set(x, y, z), state, false);
    }

    /**
     * Blocks an open doorway with a row of barricade chairs, one chair stacked on the
     * high side, and a few single chairs spilled into the room.
     */
    private static void placeDoorwayBarricade(
            final ChunkAccess chunk,
            final BlockPos.MutableBlockPos mutablePos,
            final PositionalRandomFactory posRand,
            final int baseX, final int baseZ,
            final Direction edge,
            final int openLo, final int openHi,
            final boolean highSideRight,
            final Block wallBlock) {
        // mid is the doorway's centre column: (6 + 9) / 2 = 7 by default and (7 + 8) / 2 = 7 when
        // narrowed.
        final int mid = (openLo + openHi) / 2;
        final int checkX = switch (edge) {
            case WEST -> baseX;
            case EAST -> baseX + 15;
            default -> baseX + mid;
        };
        final int checkZ = switch (edge) {
            case NORTH -> baseZ;
            case SOUTH -> baseZ + 15;
            default -> baseZ + mid;
        };
        // Only barricade a doorway that is actually open
        final BlockState checkState = chunk.getBlockState(mutablePos.set(checkX, FLOOR_Y + 1, checkZ));
        // Skips the barricade when the doorway centre at walking height is a wall or another solid
        // block.
        if (checkState.is(wallBlock) || checkState.isSolid()) return;

        final BlockState barChair = ModBlocks.GENERIC_CHAIR.get().defaultBlockState()
                .setValue(GenericChairBlock.BARRICADE, true)
                .setValue(GenericChairBlock.CLIPPED, false);
        final BlockState singleChair = ModBlocks.GENERIC_CHAIR.get().defaultBlockState()
                .setValue(GenericChairBlock.BARRICADE, false)
                .setValue(GenericChairBlock.CLIPPED, false);
        // The stacked chair sits at openHi or openLo, and when the doorway is wider than two the
        // centre spill moves one column in from the other end: 6–9 with the high side right stacks
        // at 9 and spills the centre chair at 7.
        final int highSlot = highSideRight ? openHi : openLo;
        int centerSlot = (openLo + openHi) / 2;
        if (openHi - openLo > 1) {
            centerSlot = highSideRight ? openLo + 1 : openHi - 1;
        }
        // Flank spills land just outside the doorway columns (5 and 10 by default), two blocks
        // into the room, while the centre spill is one block in.
        final int leftFlank = openLo - 1;
        final int rightFlank = openHi + 1;

        switch (edge) {
            case WEST -> {
                for (int lz = openLo; lz <= openHi; lz++) {
                    final int wx = baseX;
                    final int wz = baseZ + lz;
                    // Each chair's facing comes from its own world position, so regenerating the
                    // chunk places identical barricades.
                    final Direction dir = Direction.from2DDataValue(posRand.at(wx, FLOOR_Y + 1, wz).nextInt(4));
                    set(chunk, mutablePos, wx, FLOOR_Y + 1, wz, barChair.setValue(GenericChairBlock.FACING, dir));
                }
                final int hx = baseX;
                final int hz = baseZ + highSlot;
                final Direction hDir = Direction.from2DDataValue(posRand.at(hx, FLOOR_Y + 2, hz).nextInt(4));
                set(chunk, mutablePos, hx, FLOOR_Y + 2, hz, barChair.setValue(GenericChairBlock.FACING, hDir));
                placeSpillChair(chunk, mutablePos, posRand, baseX + 2, FLOOR_Y + 1, baseZ + leftFlank, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + 1, FLOOR_Y + 1, baseZ + centerSlot, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + 2, FLOOR_Y + 1, baseZ + rightFlank, singleChair);
            }
            case EAST -> {
                for (int lz = openLo; lz <= openHi; lz++) {
                    final int wx = baseX + 15;
                    final int wz = baseZ + lz;
                    final Direction dir = Direction.from2DDataValue(posRand.at(wx, FLOOR_Y + 1, wz).nextInt(4));
                    set(chunk, mutablePos, wx, FLOOR_Y + 1, wz, barChair.setValue(GenericChairBlock.FACING, dir));
                }
                final int hx = baseX + 15;
                final int hz = baseZ + highSlot;
                final Direction hDir = Direction.from2DDataValue(posRand.at(hx, FLOOR_Y + 2, hz).nextInt(4));
                set(chunk, mutablePos, hx, FLOOR_Y + 2, hz, barChair.setValue(GenericChairBlock.FACING, hDir));
                placeSpillChair(chunk, mutablePos, posRand, baseX + 13, FLOOR_Y + 1, baseZ + leftFlank, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + 14, FLOOR_Y + 1, baseZ + centerSlot, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + 13, FLOOR_Y + 1, baseZ + rightFlank, singleChair);
            }
            case NORTH -> {
                for (int lx = openLo; lx <= openHi; lx++) {
                    final int wx = baseX + lx;
                    final int wz = baseZ;
                    final Direction dir = Direction.from2DDataValue(posRand.at(wx, FLOOR_Y + 1, wz).nextInt(4));
                    set(chunk, mutablePos, wx, FLOOR_Y + 1, wz, barChair.setValue(GenericChairBlock.FACING, dir));
                }
                final int hx = baseX + highSlot;
                final int hz = baseZ;
                final Direction hDir = Direction.from2DDataValue(posRand.at(hx, FLOOR_Y + 2, hz).nextInt(4));
                set(chunk, mutablePos, hx, FLOOR_Y + 2, hz, barChair.setValue(GenericChairBlock.FACING, hDir));
                placeSpillChair(chunk, mutablePos, posRand, baseX + leftFlank, FLOOR_Y + 1, baseZ + 2, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + centerSlot, FLOOR_Y + 1, baseZ + 1, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + rightFlank, FLOOR_Y + 1, baseZ + 2, singleChair);
            }
            case SOUTH -> {
                for (int lx = openLo; lx <= openHi; lx++) {
                    final int wx = baseX + lx;
                    final int wz = baseZ + 15;
                    final Direction dir = Direction.from2DDataValue(posRand.at(wx, FLOOR_Y + 1, wz).nextInt(4));
                    set(chunk, mutablePos, wx, FLOOR_Y + 1, wz, barChair.setValue(GenericChairBlock.FACING, dir));
                }
                final int hx = baseX + highSlot;
                final int hz = baseZ + 15;
                final Direction hDir = Direction.from2DDataValue(posRand.at(hx, FLOOR_Y + 2, hz).nextInt(4));
                set(chunk, mutablePos, hx, FLOOR_Y + 2, hz, barChair.setValue(GenericChairBlock.FACING, hDir));
                placeSpillChair(chunk, mutablePos, posRand, baseX + leftFlank, FLOOR_Y + 1, baseZ + 13, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + centerSlot, FLOOR_Y + 1, baseZ + 14, singleChair);
                placeSpillChair(chunk, mutablePos, posRand, baseX + rightFlank, FLOOR_Y + 1, baseZ + 13, singleChair);
            }
            default -> {
            }
        }
    }

    /** Places a single chair with a position-seeded facing; about two thirds are clipped. */
    private static void placeSpillChair(
            final ChunkAccess chunk,
            final BlockPos.MutableBlockPos mutablePos,
            final PositionalRandomFactory posRand,
            final int wx, final int y, final int wz,
            final BlockState singleChair) {
        // Facing is drawn before the clip roll from the same position-seeded source; the 0.66
        // threshold leaves about a third of spill chairs unclipped.
        final RandomSource rand = posRand.at(wx, y, wz);
        final Direction dir = Direction.from2DDataValue(rand.nextInt(4));
        final boolean clipped = rand.nextFloat() < 0.66F;
        set(chunk, mutablePos, wx, y, wz, singleChair
                .setValue(GenericChairBlock.FACING, dir)
                .setValue(GenericChairBlock.CLIPPED, clipped));
    }

    /**
     * Places a lockdown doorframe on the lobby side of a biome boundary.
     * The frame is two pillars beside the opening and beams at floor and ceiling level.
     * wallFixZ=true → wall plane runs along X (north/south edge); false → along Z (west/east edge).
     */
    private static void placeBiomeDoorFrame(
            final ChunkAccess chunk,
            final boolean wallFixZ,
            final int wallLocal,
            final int openLo, final int openHi,
            final int ceilY) {
        final int baseX = chunk.getPos().getMinBlockX();
        final int baseZ = chunk.getPos().getMinBlockZ();
        final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        // Frames are marked generated and start unpowered; pillars stand on the Y axis and beams
        // follow the wall plane's axis.
        final BlockState framePillar = ModBlocks.LOCKDOWN_FRAME.get().defaultBlockState()
                .setValue(LockdownFrameBlock.AXIS, Direction.Axis.Y)
                .setValue(LockdownFrameBlock.POWERED, false)
                .setValue(LockdownFrameBlock.GENERATED, true);
        final BlockState frameBeam  = ModBlocks.LOCKDOWN_FRAME.get().defaultBlockState()
                .setValue(LockdownFrameBlock.AXIS, wallFixZ ? Direction.Axis.X : Direction.Axis.Z)
                .setValue(LockdownFrameBlock.POWERED, false)
                .setValue(LockdownFrameBlock.GENERATED, true);

        // h walks from one column before the opening to one after it; only the two end columns
        // (pillars) and the floor and top rows (beams) are set, leaving the opening clear. With
        // 6–9 and ceilY 65 the pillars stand at 5 and 10 from y 60 to 65.
        for (int h = openLo - 1; h <= openHi + 1; h++) {
            for (int y = FLOOR_Y; y <= ceilY; y++) {
                final boolean onPillar = h == openLo - 1 || h == openHi + 1;
                final boolean onBeam   = y == FLOOR_Y || y == ceilY;
                if (!onPillar && !onBeam) continue;
                final int wx = wallFixZ ? (baseX + h)          : (baseX + wallLocal);
                final int wz = wallFixZ ? (baseZ + wallLocal)  : (baseZ + h);
                set(chunk, mutablePos, wx, y, wz, onPillar ? framePillar : frameBeam);
            }
        }
    }

    /**
     * Places a watcher on the office side of a biome boundary, in the wall line at
     * one end of the doorway, facing across the opening, and schedules its first tick.
     */
    private static void placeWatchersOnSideB(
            final ChunkAccess chunk,
            final boolean wallFixZ,
            final int watcherLocal,
            final int openLo, final int openHi,
            final RandomSource rng) {
        final int baseX = chunk.getPos().getMinBlockX();
        final int baseZ = chunk.getPos().getMinBlockZ();
        final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        final BlockState watcherBase = ModBlocks.WATCHER.get().defaultBlockState();

        // nearJamb selects the openHi or openLo end, and the watcher sits at FLOOR_Y + 1 or
        // FLOOR_Y + 2.
        final boolean nearJamb = rng.nextBoolean();
        final int y = FLOOR_Y + 1 + rng.nextInt(2);

        final int x;
        final int z;
        final Direction facing;
        if (wallFixZ) {
            // North/south boundary: watcher at openHi (facing west) or openLo (facing east).
            x = baseX + (nearJamb ? openHi : openLo);
            z = baseZ + watcherLocal;
            facing = nearJamb ? Direction.WEST : Direction.EAST;
        } else {
            // West/east boundary: watcher at openHi (facing north) or openLo (facing south).
            x = baseX + watcherLocal;
            z = baseZ + (nearJamb ? openHi : openLo);
            facing = nearJamb ? Direction.NORTH : Direction.SOUTH;
        }

        set(chunk, mutablePos, x, y, z, watcherBase.setValue(WatcherBlock.FACING, facing));
        // Queues a zero-delay tick on the chunk's own tick list so the watcher's tick logic runs
        // once the chunk is loaded.
        chunk.getBlockTicks().schedule(new ScheduledTick<>(
                                ModBlocks.WATCHER.get(), new BlockPos(x, y, z), 0, TickPriority.NORMAL, 0
                        )
                );
    }

    /**
     * Nothing to do here: fillFromNoise has already built the whole chunk.
     */
    @Override
    public void buildSurface(final WorldGenRegion region, final StructureManager structures, final RandomState randomState, final ChunkAccess chunk) {}

    @Override
    public void applyCarvers(final WorldGenRegion region, final long seed, final RandomState randomState, final BiomeManager biomeManager, final StructureManager structures, final ChunkAccess chunk, final GenerationStep.Carving step) {}

    @Override
    public void spawnOriginalMobs(final WorldGenRegion region) {}

    @Override
    public int getGenDepth() {
        // 384 blocks of generation depth, starting at getMinY 0.
        return 384;
    }

    @Override
    public int getSeaLevel() {
        return 0;
    }

    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getBaseHeight(final int x, final int z, final Heightmap.Types heightmapType, final LevelHeightAccessor heightAccessor, final RandomState randomState) {
        // Reports the floor level for every column and heightmap type, whatever blocks are
        // actually placed.
        return FLOOR_Y;
    }

    @Override
    public NoiseColumn getBaseColumn(final int x, final int z, final LevelHeightAccessor heightAccessor, final RandomState randomState) {
        // An empty column, so callers sampling a base column see no blocks.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void addDebugScreenInfo(final List<String> info, final RandomState randomState, final BlockPos pos) {}
}
