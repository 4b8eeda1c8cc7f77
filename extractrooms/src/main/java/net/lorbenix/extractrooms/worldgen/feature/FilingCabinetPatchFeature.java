package net.lorbenix.extractrooms.worldgen.feature;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlock;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Scatters small clusters of filing cabinets.
 *
 * <p>Each cluster of 3..6 cabinets is anchored at the origin's floor tile and
 * placed in a tight 5×5 patch around it.
 *
 * <p>Cabinets are facing-correlated rather than fully random: in any patch,
 * most cabinets share a base orientation, while the rest get a random
 * horizontal facing. They are placed with {@link Block#UPDATE_CLIENTS}.
 */
public class FilingCabinetPatchFeature extends Feature<NoneFeatureConfiguration> {

    /** Loot table shared with the Lobby chest. */
    public static final ResourceKey<LootTable> LOBBY_CHEST_KEY =
            ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "chests/lobby_chest"));

    public FilingCabinetPatchFeature() { super(NoneFeatureConfiguration.CODEC); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();

        // Always work at the fixed level just above the floor, whatever the origin's Y,
        // and require solid ground below it.
        int floorY = 61;
        BlockPos basePos = new BlockPos(origin.getX(), floorY, origin.getZ());
        BlockState floorState = level.getBlockState(basePos.below());
        if (floorState.isAir() || !floorState.isSolid()) return false;

        // Skip origins inside a familiar or beige wall.
        BlockState originState = level.getBlockState(basePos);
        // Only the anchor cell is tested for walls. The jittered cells are filtered by
        // canReplaceForCabinet instead.
        if (originState.is(net.lorbenix.extractrooms.blocks.ModBlocks.FAMILIAR_WALL.get())
                || originState.is(net.lorbenix.extractrooms.blocks.ModBlocks.BEIGE_WALL.get())) {
            return false;
        }

        int cabinetCount = 3 + rand.nextInt(4); // 3..6 cabinets per cluster
        boolean placedAny = false;
        // Each cabinet keeps this facing with 70% probability and otherwise rolls any of the four,
        // so about 77.5% end up facing mainFacing (0.70 + 0.30 × 0.25).
        Direction mainFacing = Direction.Plane.HORIZONTAL.getRandomDirection(rand);

        for (int i = 0; i < cabinetCount; i++) {
            // Jitter offsets a few blocks so the cabinets crowd together.
            int dx = rand.nextInt(5) - 2; // -2..+2
            int dz = rand.nextInt(5) - 2; // -2..+2
            // Offsets can repeat, so two attempts may hit the same cell. The ±2 jitter can also
            // cross into a neighbouring chunk, which is why hasChunk is checked per cell.
            BlockPos targetPos = basePos.offset(dx, 0, dz);

            // Only place on intact ground so we never float cabinets.
            if (!level.hasChunk(targetPos.getX() >> 4, targetPos.getZ() >> 4)) continue;
            if (!level.getBlockState(targetPos.below()).isSolid()) continue;

            // Only replace air, carpets or replaceable blocks.
            if (!canReplaceForCabinet(level.getBlockState(targetPos))) continue;

            // 35% chance to stack a second cabinet on top.
            boolean isStack = rand.nextFloat() < 0.35f;
            // The upper cell is tested before the lower cabinet exists, so a stack needs both y 61
            // and y 62 free up front.
            if (isStack && !canReplaceForCabinet(level.getBlockState(targetPos.above()))) {
                isStack = false;
            }
            Direction cabinetFacing = rand.nextFloat() < 0.70f ? mainFacing : Direction.Plane.HORIZONTAL.getRandomDirection(rand);

            // The upper cabinet is placed only after the lower one succeeded. A failed upper
            // placement still leaves placedAny true.
            if (placeCabinet(level, targetPos, cabinetFacing, rand)) {
                placedAny = true;
                if (isStack) {
                    placeCabinet(level, targetPos.above(), cabinetFacing, rand);
                }
            }
        }
        return placedAny;
    }

    /**
     * Only fill air, asphalt or itchy carpet, or replaceable blocks.
     */
    private static boolean canReplaceForCabinet(BlockState state) {
        return state.isAir()
                || state.is(net.lorbenix.extractrooms.blocks.ModBlocks.ASPHALT_CARPET.get())
                || state.is(net.lorbenix.extractrooms.blocks.ModBlocks.ITCHY_CARPET.get())
                || state.canBeReplaced();
    }

    private static boolean placeCabinet(WorldGenLevel level, BlockPos pos, Direction facing, RandomSource rand) {
        BlockState state = ModBlocks.FILING_CABINET.get().defaultBlockState()
                .setValue(FilingCabinetBlock.FACING, facing)
                .setValue(FilingCabinetBlock.OPEN, false);
        // If setBlock is refused, no block entity is touched, and returning false prevents a stack
        // above.
        if (!level.setBlock(pos, state, Block.UPDATE_CLIENTS)) return false;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof FilingCabinetBlockEntity fcbe) {
            // Each cabinet draws its own loot seed from the feature random, so contents differ
            // between cabinets in one cluster.
            fcbe.setLootTable(LOBBY_CHEST_KEY, rand.nextLong());
        }
        return true;
    }
}
