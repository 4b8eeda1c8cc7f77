package net.lorbenix.extractrooms.worldgen.feature;

import java.util.List;
import java.util.Optional;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places one randomly chosen structure template inside a chunk. Skips chunks with
 * shafts, room templates or corridors, and chunks holding protected blocks
 * (lockdown frames, watchers, block entities).
 * <p>
 * Placed at floorY + 1 so floor-tile templates align with floor level.
 */
public class ClippedFeature extends Feature<ClippedFeatureConfiguration> {

    public ClippedFeature() {
        super(ClippedFeatureConfiguration.CODEC.codec());
    }

    @Override
    public boolean place(FeaturePlaceContext<ClippedFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();

        // Guard: reject placement if the target chunk is not available
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        if (!level.hasChunk(cx, cz)) return false;

        ClippedFeatureConfiguration config = ctx.config();

        double chance = config.chance();
        // At chance 1.0 the roll is skipped, so no value is drawn from rand. The later template,
        // rotation and offset picks then come from a different point in the sequence.
        if (chance < 1.0 && rand.nextDouble() > chance) return false;

        List<ResourceLocation> structures = config.structures();
        if (structures == null || structures.isEmpty()) return false;

        // The shaft, room template and corridor checks below depend only on the world seed and
        // chunk coordinates, so they give the same answer for a chunk on every call.
        long seed = level.getSeed();

        // Don't place in chunks that may have a backrooms shaft.
        if (BackroomsShaftFeature.hasShaftInChunk(seed, cx, cz)) return false;

        PositionalRandomFactory mazePosRand = BackroomsChunkGenerator.mazePosRandFor(seed);

        // Don't place on room template chunks
        boolean noExitRooms = level.getLevel().getChunkSource().getGenerator() instanceof BackroomsChunkGenerator g ? g.noExitRooms : false;
        if (BackroomsChunkGenerator.getRoomTemplateAt(mazePosRand, cx, cz, noExitRooms) != null) return false;

        // Don't place on corridors
        if (BackroomsChunkGenerator.isCorridorChunk(mazePosRand, cx, cz)) return false;

        // Don't place in chunks containing protected blocks around floor level
        if (hasProtectedBlocks(level, cx, cz)) return false;

        // Pick a random structure template from the provided list
        ResourceLocation structureId = structures.get(rand.nextInt(structures.size()));
        StructureTemplateManager templateManager = level.getLevel().getServer().getStructureManager();
        Optional<StructureTemplate> templateOpt = templateManager.get(structureId);
        if (templateOpt.isEmpty()) return false;
        StructureTemplate template = templateOpt.get();

        // Random rotation
        Rotation rotation = Rotation.getRandom(rand);
        // getSize with a quarter-turn rotation swaps X and Z, so the margin math below works on
        // the footprint as it will lie in the world.
        Vec3i rotatedSize = template.getSize(rotation);

        // ---- Offset logic: no clipping, one-block margin inside the chunk ----
        int minX = cx << 4;
        int minZ = cz << 4;

        int floorY = BackroomsChunkGenerator.FLOOR_Y;
        // Position on floorY+1 so floor-tile templates align with the floor level
        int targetY = floorY + 1;

        // Random offset within the chunk with padding
        int maxOffsetX = 15 - rotatedSize.getX();
        int maxOffsetZ = 15 - rotatedSize.getZ();

        // lx ranges over 1..15-width, so the template's last column is at most local 14 and
        // columns 0 and 15 stay free. For example, width 5 gives lx 1..10. From width 14 on it
        // falls back to centring: width 14 gives 1, width 15 or 16 gives 0.
        int lx = maxOffsetX >= 1 ? 1 + rand.nextInt(maxOffsetX) : Math.max(0, (16 - rotatedSize.getX()) / 2);
        int lz = maxOffsetZ >= 1 ? 1 + rand.nextInt(maxOffsetZ) : Math.max(0, (16 - rotatedSize.getZ()) / 2);

        int wx = minX + lx;
        int wz = minZ + lz;

        // Calculate placement position and compensate for mirror/rotation transform
        BlockPos targetPos = new BlockPos(wx, targetY, wz);
        BlockPos placePos = StructureTemplate.getZeroPositionWithTransform(
                targetPos, Mirror.NONE, rotation, rotatedSize.getX(), rotatedSize.getZ());

        // STRUCTURE_AND_AIR skips the template's air and structure-void blocks, so existing blocks
        // stay wherever the template is empty.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(rotation)
                .setMirror(Mirror.NONE)
                .setIgnoreEntities(false)
                .addProcessor(BlockIgnoreProcessor.STRUCTURE_AND_AIR);

        // Using placePos as both position and pivot makes the rotation turn about the template
        // origin, which the zero-position shift above assumes. UPDATE_CLIENTS sends no neighbour
        // updates.
        template.placeInWorld(level, placePos, placePos, settings, rand, Block.UPDATE_CLIENTS);
        return true;
    }

    /**
     * Scans the chunk for blocks that must not be overwritten:
     * lockdown frames, shutters, emergency exits, exit portals, watchers,
     * and any block with a block entity.
     */
    private static boolean hasProtectedBlocks(WorldGenLevel level, int cx, int cz) {
        int minX = cx << 4;
        int minZ = cz << 4;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                // Only the fixed band y 58..65 is checked. Protected blocks outside it don't stop
                // placement. The scan covers the whole chunk rather than just the template
                // footprint, and never reads outside the chunk tested by hasChunk.
                for (int y = 58; y <= 65; y++) {
                    mp.set(x, y, z);
                    BlockState st = level.getBlockState(mp);
                    if (st.is(ModBlocks.LOCKDOWN_FRAME.get())
                            || st.is(ModBlocks.LOCKDOWN_SHUTTER.get())
                            || st.is(ModBlocks.EMERGENCY_EXIT.get())
                            || st.is(ModBlocks.EXIT_PORTAL.get())
                            || st.is(ModBlocks.WATCHER.get())) return true;
                    // Only a block entity actually present at the position counts; a state that
                    // merely declares one is not enough.
                    if (st.hasBlockEntity()) {
                        BlockEntity be = level.getBlockEntity(mp);
                        if (be != null) return true;
                    }
                }
            }
        }
        return false;
    }
}
