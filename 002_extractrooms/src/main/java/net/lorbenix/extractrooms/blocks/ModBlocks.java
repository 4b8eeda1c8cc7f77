/*
 * Declares the mod's blocks and the exit portal's block entity type as deferred entries in two
 * registers under the "extractrooms" namespace. Each entry is built by a supplier that runs only
 * when its register fires, so nothing exists until register is called with the mod event bus.
 * Calling get() on a field before then fails. The exit portal type's supplier reads
 * EXIT_PORTAL.get(), so it needs the block register to have already run.
 */
package net.lorbenix.extractrooms.blocks;

import net.lorbenix.extractrooms.blocks.custom.AsphaltCarpetBlock;
import net.lorbenix.extractrooms.blocks.custom.AsphaltWoolBlock;
import net.lorbenix.extractrooms.blocks.custom.ExitPortalBlock;
import net.lorbenix.extractrooms.blocks.custom.ExitPortalBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingWallHeadBlock;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.blocks.custom.NonLinearObserverBlock;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("extractrooms");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "extractrooms");

    /**
     * Hardness -1 makes the portal unbreakable by mining, and 3,600,000 resistance keeps
     * explosions from removing it. Without collision, entities can move into its space. It emits
     * light 15 in every state.
     */
    public static final DeferredBlock<ExitPortalBlock> EXIT_PORTAL = BLOCKS.register("exit_portal",
            () -> new ExitPortalBlock(BlockBehaviour.Properties.of().noCollission()
                    .strength(-1.0F, 3_600_000.0F)
                    .noLootTable()
                    .lightLevel(state -> 15)));

    /**
     * build(null) passes no data-fixer type. The type lists only the exit portal block, so
     * ExitPortalBlockEntity instances are valid only at that block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExitPortalBlockEntity>> EXIT_PORTAL_BE =
            BLOCK_ENTITIES.register("exit_portal",
                    () -> BlockEntityType.Builder.of(ExitPortalBlockEntity::new, EXIT_PORTAL.get()).build(null));

    public static final DeferredBlock<FamiliarWallBlock> FAMILIAR_WALL = BLOCKS.register("familiar_wall",
            () -> new FamiliarWallBlock(BlockBehaviour.Properties.of()
                    .strength(3.0F, 4.0F)
                    .sound(SoundType.WOOD)));

    /**
     * Light follows the LIT property, 15 when lit and 0 otherwise. GlaringLampBlock's state
     * definition must include LIT, or reading it throws when light is computed.
     */
    public static final DeferredBlock<GlaringLampBlock> GLARING_LAMP = BLOCKS.register("glaring_lamp",
            () -> new GlaringLampBlock(BlockBehaviour.Properties.of()
                    .strength(0.3F)
                    .sound(SoundType.GLASS)
                    .lightLevel(state -> state.getValue(BlockStateProperties.LIT) ? 15 : 0)));

    /**
     * It never conducts redstone through its body, drops nothing without the proper tool, and
     * receives random ticks for NonLinearObserverBlock to handle.
     */
    public static final DeferredBlock<NonLinearObserverBlock> NON_LINEAR_OBSERVER = BLOCKS.register("non_linear_observer",
            () -> new NonLinearObserverBlock(BlockBehaviour.Properties.of()
                    .strength(5.0F, 6.0F)
                    .sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()
                    .isRedstoneConductor((s,l,p) -> false)
                    .randomTicks()));

    public static final DeferredBlock<AsphaltWoolBlock> ASPHALT_WOOL = BLOCKS.register("asphalt_wool",
            () -> new AsphaltWoolBlock(BlockBehaviour.Properties.of().strength(0.8F).sound(SoundType.WOOL).ignitedByLava()));

    public static final DeferredBlock<AsphaltCarpetBlock> ASPHALT_CARPET = BLOCKS.register("asphalt_carpet",
            () -> new AsphaltCarpetBlock(BlockBehaviour.Properties.of().strength(0.1F).sound(SoundType.WOOL).ignitedByLava()));

    public static final DeferredBlock<GapingHeadBlock> GAPING_HEAD = BLOCKS.register("gaping_head",
            () -> new GapingHeadBlock(BlockBehaviour.Properties.of()
                    .strength(1.0F)
                    .sound(SoundType.STONE)
                    .instrument(NoteBlockInstrument.CUSTOM_HEAD)));

    /**
     * Same strength, sound and instrument as the standing head, registered as a separate block
     * under its own id.
     */
    public static final DeferredBlock<GapingWallHeadBlock> GAPING_WALL_HEAD = BLOCKS.register("gaping_head_wall",
            () -> new GapingWallHeadBlock(BlockBehaviour.Properties.of()
                    .strength(1.0F).sound(SoundType.STONE)
                    .instrument(NoteBlockInstrument.CUSTOM_HEAD)));

    /**
     * A vanilla door whose IRON block set type supplies iron door sounds and opening rules.
     * noOcclusion keeps neighbouring faces rendered around its thin shape.
     */
    public static final DeferredBlock<DoorBlock> EMERGENCY_EXIT = BLOCKS.register("emergency_exit",
            () -> new DoorBlock(BlockSetType.IRON, BlockBehaviour.Properties.of()
                    .strength(5.0F).sound(SoundType.METAL).noOcclusion()
                    .requiresCorrectToolForDrops()));

    /**
     * Same unbreakable strength and constant light 15 as the exit portal, but it keeps collision
     * and its loot table.
     */
    public static final DeferredBlock<NoiseBlock> NOISE = BLOCKS.register("noise",
            () -> new NoiseBlock(BlockBehaviour.Properties.of()
                    .strength(-1.0F, 3_600_000.0F)
                    .lightLevel(state -> 15)));

    /**
     * Attaches both registers to the bus, which must be the mod event bus and must be passed
     * before registry events fire.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        BLOCK_ENTITIES.register(eventBus);
    }
}
