/*
 * Declares every block and block entity type of the "extractrooms" namespace as deferred entries:
 * each static field hands a supplier to one of two DeferredRegister instances, and the suppliers
 * only build the objects when NeoForge fires its registry events. Class initialization adds the
 * entries in textual order, including two loops that add a floor and wall head per
 * GapingHeadVariant and a tape strip per DyeColor. Each block entity type supplier reads its
 * block's holder, so it depends on the block registry being filled first. Calling
 * register(IEventBus) during mod setup initializes the class, so every entry exists before both
 * registers attach to the bus.
 */
package net.lorbenix.extractrooms.blocks;

import java.util.EnumMap;
import java.util.Map;

import net.lorbenix.extractrooms.blocks.custom.AlmondJellyBlock;
import net.lorbenix.extractrooms.blocks.custom.AlmondWaterBlock;
import net.lorbenix.extractrooms.blocks.custom.AsphaltCarpetBlock;
import net.lorbenix.extractrooms.blocks.custom.AsphaltTuftBlock;
import net.lorbenix.extractrooms.blocks.custom.AsphaltWoolBlock;
import net.lorbenix.extractrooms.blocks.custom.ComputerBlock;
import net.lorbenix.extractrooms.blocks.custom.DeskTableBlock;
import net.lorbenix.extractrooms.blocks.custom.ExitPortalBlock;
import net.lorbenix.extractrooms.blocks.custom.ExitPortalBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlock;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.GapingEggBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadVariant;
import net.lorbenix.extractrooms.blocks.custom.GapingWallHeadBlock;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.blocks.custom.KeyboardBlock;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlock;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.LockdownFrameBlock;
import net.lorbenix.extractrooms.blocks.custom.LockdownFrameBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.LockdownShutterBlock;
import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.blocks.custom.NonLinearObserverBlock;
import net.lorbenix.extractrooms.blocks.custom.PaintersTapeStripBlock;
import net.lorbenix.extractrooms.blocks.custom.WallVentBlock;
import net.lorbenix.extractrooms.blocks.custom.WarningSignBlock;
import net.lorbenix.extractrooms.blocks.custom.WatcherBlock;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlock;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block and block entity registry.
 */
public class ModBlocks {
    /**
     * Collects block suppliers under the "extractrooms" namespace; every register call returns a
     * DeferredBlock handle whose get() only yields the block after the registry event has run, so
     * no field below may call get() during static initialization.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("extractrooms");
    /**
     * Holds the block entity types; each supplier calls get() on its block's handle, which only
     * works because NeoForge fills the block registry before the block entity type registry.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "extractrooms");

    // Unbreakable, fully lit exit portal without collision or drops
    public static final DeferredBlock<ExitPortalBlock> EXIT_PORTAL = BLOCKS.register("exit_portal",
            () -> new ExitPortalBlock(BlockBehaviour.Properties.of()
                    .noCollission().strength(-1f, 3_600_000f).noLootTable().lightLevel(s -> 15)));

    /**
     * Binds ExitPortalBlockEntity to the portal block as its only valid block; build(null) passes
     * no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExitPortalBlockEntity>> EXIT_PORTAL_BE =
            BLOCK_ENTITIES.register("exit_portal", () -> BlockEntityType.Builder.of(
                    ExitPortalBlockEntity::new, EXIT_PORTAL.get()).build(null));

    /**
     * Uses the same FamiliarWallBlock class with identical properties as BEIGE_WALL; the two
     * differ only in registry ID.
     */
    public static final DeferredBlock<FamiliarWallBlock> FAMILIAR_WALL = BLOCKS.register("familiar_wall",
            () -> new FamiliarWallBlock(BlockBehaviour.Properties.of().strength(3.0f, 4.0f).sound(SoundType.WOOD)));
    public static final DeferredBlock<FamiliarWallBlock> BEIGE_WALL = BLOCKS.register("beige_wall",
            () -> new FamiliarWallBlock(BlockBehaviour.Properties.of().strength(3.0f, 4.0f).sound(SoundType.WOOD)));

    /**
     * The light lambda reads LIT from every state, so GlaringLampBlock must declare that property
     * in its state definition or getValue throws; lit states give 15, unlit ones give 0.
     */
    public static final DeferredBlock<GlaringLampBlock> GLARING_LAMP = BLOCKS.register("glaring_lamp",
            () -> new GlaringLampBlock(BlockBehaviour.Properties.of().strength(0.3f).sound(SoundType.GLASS)
                    .lightLevel(state -> state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT) ? 15 : 0)));

    /**
     * noOcclusion keeps the chair from hiding the faces of neighbouring blocks, as needed for a
     * shape that does not fill the whole cube.
     */
    public static final DeferredBlock<net.lorbenix.extractrooms.blocks.custom.GenericChairBlock> GENERIC_CHAIR =
            BLOCKS.register("generic_chair", () -> new net.lorbenix.extractrooms.blocks.custom.GenericChairBlock(
                    BlockBehaviour.Properties.of().strength(2.0f, 3.0f).sound(SoundType.WOOD).noOcclusion()));

    /**
     * isRedstoneConductor returning false keeps the block from passing redstone power through
     * itself, and randomTicks lets the game call its random tick handler.
     */
    public static final DeferredBlock<NonLinearObserverBlock> NON_LINEAR_OBSERVER = BLOCKS.register("non_linear_observer",
            () -> new NonLinearObserverBlock(BlockBehaviour.Properties.of().strength(5.0f, 6.0f)
                    .sound(SoundType.STONE).requiresCorrectToolForDrops()
                    .isRedstoneConductor((s, l, p) -> false).randomTicks()));

    // Wool, carpet and tuft sets
    public static final DeferredBlock<AsphaltWoolBlock> ASPHALT_WOOL = BLOCKS.register("asphalt_wool",
            () -> new AsphaltWoolBlock(BlockBehaviour.Properties.of().strength(0.8f).sound(SoundType.WOOL)));
    /**
     * The carpet is much softer than the wool (0.1 against 0.8), so it breaks almost at once by
     * hand.
     */
    public static final DeferredBlock<AsphaltCarpetBlock> ASPHALT_CARPET = BLOCKS.register("asphalt_carpet",
            () -> new AsphaltCarpetBlock(BlockBehaviour.Properties.of().strength(0.1f).sound(SoundType.WOOL)));
    /**
     * The tuft can be replaced by placing another block into it, has no collision, breaks
     * instantly, is shifted by a position-dependent XZ offset so tufts do not line up on a grid,
     * and is destroyed rather than moved when a piston pushes it.
     */
    public static final DeferredBlock<AsphaltTuftBlock> ASPHALT_TUFT = BLOCKS.register("asphalt_tuft",
            () -> new AsphaltTuftBlock(BlockBehaviour.Properties.of().replaceable().noCollission()
                    .instabreak().sound(SoundType.WOOL).offsetType(BlockBehaviour.OffsetType.XZ)
                    .pushReaction(PushReaction.DESTROY)));

    /**
     * The itchy set reuses the asphalt classes and properties one to one; only the registry IDs
     * differ.
     */
    public static final DeferredBlock<AsphaltWoolBlock> ITCHY_WOOL = BLOCKS.register("itchy_wool",
            () -> new AsphaltWoolBlock(BlockBehaviour.Properties.of().strength(0.8f).sound(SoundType.WOOL)));
    public static final DeferredBlock<AsphaltCarpetBlock> ITCHY_CARPET = BLOCKS.register("itchy_carpet",
            () -> new AsphaltCarpetBlock(BlockBehaviour.Properties.of().strength(0.1f).sound(SoundType.WOOL)));
    public static final DeferredBlock<AsphaltTuftBlock> ITCHY_TWINE = BLOCKS.register("itchy_twine",
            () -> new AsphaltTuftBlock(BlockBehaviour.Properties.of().replaceable().noCollission()
                    .instabreak().sound(SoundType.WOOL).offsetType(BlockBehaviour.OffsetType.XZ)
                    .pushReaction(PushReaction.DESTROY)));

    // One floor head and one wall head per variant.
    // EnumMap keyed by the variant enum -> deterministic order.
    public static final Map<GapingHeadVariant, DeferredBlock<GapingHeadBlock>> GAPING_HEADS;
    /**
     * Both maps are filled by the static block below, which must run before GAPING_HEAD and
     * GAPING_WALL_HEAD read them.
     */
    public static final Map<GapingHeadVariant, DeferredBlock<GapingWallHeadBlock>> GAPING_WALL_HEADS;
    static {
        // EnumMap iterates in the enum's declaration order, so anything walking these maps sees
        // the variants in a fixed order.
        Map<GapingHeadVariant, DeferredBlock<GapingHeadBlock>> heads = new EnumMap<>(GapingHeadVariant.class);
        Map<GapingHeadVariant, DeferredBlock<GapingWallHeadBlock>> wall = new EnumMap<>(GapingHeadVariant.class);
        // Each variant registers two IDs, so getBlockId and getWallBlockId must be distinct across
        // all variants; a duplicate name makes the deferred register reject the second entry.
        for (GapingHeadVariant v : GapingHeadVariant.values()) {
            // The supplier captures the loop variable v, so each block is built with its own
            // variant when the registry event runs, not when this loop runs.
            DeferredBlock<GapingHeadBlock> head = BLOCKS.register(v.getBlockId(),
                    () -> new GapingHeadBlock(v, BlockBehaviour.Properties.of().strength(1.0f).sound(SoundType.STONE)
                            .pushReaction(PushReaction.DESTROY).instrument(NoteBlockInstrument.CUSTOM_HEAD)));
            DeferredBlock<GapingWallHeadBlock> wallHead = BLOCKS.register(v.getWallBlockId(),
                    () -> new GapingWallHeadBlock(v, BlockBehaviour.Properties.of().strength(1.0f).sound(SoundType.STONE)
                            .pushReaction(PushReaction.DESTROY).instrument(NoteBlockInstrument.CUSTOM_HEAD)));
            // Only the handles are stored here; the blocks themselves do not exist yet.
            heads.put(v, head);
            wall.put(v, wallHead);
        }
        // The local EnumMaps never escape, so these read-only views are the only access to them
        // and callers cannot add or remove variants.
        GAPING_HEADS = java.util.Collections.unmodifiableMap(heads);
        GAPING_WALL_HEADS = java.util.Collections.unmodifiableMap(wall);
    }

    // DEFAULT head kept as a named handle.
    public static final DeferredBlock<GapingHeadBlock> GAPING_HEAD = GAPING_HEADS.get(GapingHeadVariant.DEFAULT);
    /**
     * These two lookups depend on textual order: placed above the static block they would read a
     * still-null map and fail class initialization.
     */
    public static final DeferredBlock<GapingWallHeadBlock> GAPING_WALL_HEAD = GAPING_WALL_HEADS.get(GapingHeadVariant.DEFAULT);

    // Plain iron-type door.
    public static final DeferredBlock<DoorBlock> EMERGENCY_EXIT = BLOCKS.register("emergency_exit",
            () -> new DoorBlock(net.minecraft.world.level.block.state.properties.BlockSetType.IRON,
                    BlockBehaviour.Properties.of().strength(5.0f).sound(SoundType.METAL)
                            .noOcclusion().requiresCorrectToolForDrops()));

    // Lockdown door frame (glows faintly when powered) and its shutter.
    public static final DeferredBlock<LockdownFrameBlock> LOCKDOWN_FRAME = BLOCKS.register("lockdown_door_frame",
            () -> new LockdownFrameBlock(BlockBehaviour.Properties.of()
                    .strength(50f, 1200f).sound(SoundType.METAL).requiresCorrectToolForDrops()
                    .lightLevel(s -> s.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED) ? 4 : 0)));
    /**
     * The frame's block entity type accepts only LOCKDOWN_FRAME, so placing it under another block
     * would not be valid.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LockdownFrameBlockEntity>> LOCKDOWN_FRAME_BE =
            BLOCK_ENTITIES.register("lockdown_frame", () -> BlockEntityType.Builder.of(
                    LockdownFrameBlockEntity::new, LOCKDOWN_FRAME.get()).build(null));
    /**
     * noLootTable means the shutter drops nothing when broken, despite
     * requiresCorrectToolForDrops.
     */
    public static final DeferredBlock<LockdownShutterBlock> LOCKDOWN_SHUTTER = BLOCKS.register("lockdown_shutter",
            () -> new LockdownShutterBlock(BlockBehaviour.Properties.of()
                    .strength(50f, 1200f).sound(SoundType.METAL).noLootTable().noOcclusion()
                    .requiresCorrectToolForDrops()));

    // Unbreakable, fully lit.
    public static final DeferredBlock<NoiseBlock> NOISE = BLOCKS.register("noise",
            () -> new NoiseBlock(BlockBehaviour.Properties.of().strength(-1f, 3_600_000f)
                    .lightLevel(s -> 15)));

    /**
     * requiresCorrectToolForDrops means breaking it without the matching tool yields no drop;
     * which tool counts comes from block tags.
     */
    public static final DeferredBlock<FilingCabinetBlock> FILING_CABINET = BLOCKS.register("filing_cabinet",
            () -> new FilingCabinetBlock(BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FilingCabinetBlockEntity>> FILING_CABINET_BE =
            BLOCK_ENTITIES.register("filing_cabinet", () -> BlockEntityType.Builder.of(
                    FilingCabinetBlockEntity::new, FILING_CABINET.get()).build(null));

    // Lootr variant of the filing cabinet. Only registered when Lootr is present; null otherwise.
    private static final boolean LOOTR_LOADED = net.neoforged.fml.ModList.get().isLoaded("lootr");

    /**
     * Null when Lootr is absent: any caller must null-check this field before calling get().
     */
    public static final DeferredBlock<net.lorbenix.extractrooms.compat.lootr.LootrFilingCabinetBlock>
            LOOTR_FILING_CABINET = !LOOTR_LOADED ? null : BLOCKS.register("lootr_filing_cabinet",
            () -> new net.lorbenix.extractrooms.compat.lootr.LootrFilingCabinetBlock(
                    BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.METAL)
                            .requiresCorrectToolForDrops()));
    /**
     * Guarded by the same flag as LOOTR_FILING_CABINET, so whenever this supplier exists, the
     * block handle it dereferences is non-null.
     */
    public static final DeferredHolder<BlockEntityType<?>,
            BlockEntityType<net.lorbenix.extractrooms.compat.lootr.LootrFilingCabinetBlockEntity>>
            LOOTR_FILING_CABINET_BE = !LOOTR_LOADED ? null : BLOCK_ENTITIES.register("lootr_filing_cabinet",
            () -> BlockEntityType.Builder.of(net.lorbenix.extractrooms.compat.lootr.LootrFilingCabinetBlockEntity::new,
                    LOOTR_FILING_CABINET.get()).build(null));

    /**
     * Strength 0 gives the watcher no hardness, so it breaks at once by any means.
     */
    public static final DeferredBlock<WatcherBlock> WATCHER = BLOCKS.register("watcher",
            () -> new WatcherBlock(BlockBehaviour.Properties.of().strength(0f).sound(SoundType.SLIME_BLOCK)
                    .noOcclusion()));

    // Office furniture; the computer lights up when lit.
    public static final DeferredBlock<DeskTableBlock> DESK_TABLE = BLOCKS.register("desk_table",
            () -> new DeskTableBlock(BlockBehaviour.Properties.of().strength(0.75f).sound(SoundType.METAL)
                    .noOcclusion().requiresCorrectToolForDrops()));
    /**
     * The keyboard has no requiresCorrectToolForDrops, so it drops without a tool.
     */
    public static final DeferredBlock<KeyboardBlock> KEYBOARD = BLOCKS.register("keyboard",
            () -> new KeyboardBlock(BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.STONE)
                    .noOcclusion()));
    /**
     * Reads LIT like the lamp, so ComputerBlock must declare that property; a lit computer emits
     * light 7, an unlit one 0.
     */
    public static final DeferredBlock<ComputerBlock> COMPUTER = BLOCKS.register("computer",
            () -> new ComputerBlock(BlockBehaviour.Properties.of().strength(0.75f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()
                    .lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 7 : 0)));
    /**
     * Uses slime block sounds and does not hide neighbour faces.
     */
    public static final DeferredBlock<GapingEggBlock> GAPING_EGG = BLOCKS.register("gaping_egg",
            () -> new GapingEggBlock(BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.SLIME_BLOCK)
                    .noOcclusion()));
    public static final DeferredBlock<WaterCoolerBlock> WATER_COOLER = BLOCKS.register("water_cooler",
            () -> new WaterCoolerBlock(BlockBehaviour.Properties.of().strength(0.75f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops().noOcclusion()));
    /**
     * Ties WaterCoolerBlockEntity to WATER_COOLER as its only valid block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WaterCoolerBlockEntity>>
            WATER_COOLER_BE = BLOCK_ENTITIES.register("water_cooler",
            () -> BlockEntityType.Builder.of(WaterCoolerBlockEntity::new, WATER_COOLER.get()).build(null));

    // Light level rises with the stored charge (unlit at zero).
    public static final DeferredBlock<LiminalRespawnUnitBlock> LIMINAL_RESPAWN_UNIT = BLOCKS.register("liminal_respawn_unit",
            () -> new LiminalRespawnUnitBlock(BlockBehaviour.Properties.of()
                    .strength(5f, 1200f).sound(SoundType.STONE).requiresCorrectToolForDrops()
                    .lightLevel(s -> s.getValue(LiminalRespawnUnitBlock.CHARGE) > 0
                            ? 3 + s.getValue(LiminalRespawnUnitBlock.CHARGE) * 4 : 0)));
    /**
     * The respawn unit's block entity type accepts only LIMINAL_RESPAWN_UNIT.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LiminalRespawnUnitBlockEntity>>
            LIMINAL_RESPAWN_UNIT_BE = BLOCK_ENTITIES.register("liminal_respawn_unit",
            () -> BlockEntityType.Builder.of(LiminalRespawnUnitBlockEntity::new,
                    LIMINAL_RESPAWN_UNIT.get()).build(null));

    /**
     * Uses bamboo wood sounds and does not hide neighbour faces.
     */
    public static final DeferredBlock<AlmondWaterBlock> ALMOND_WATER_BLOCK = BLOCKS.register("almond_water_block",
            () -> new AlmondWaterBlock(BlockBehaviour.Properties.of().strength(0.5f).sound(SoundType.BAMBOO_WOOD)
                    .noOcclusion()));
    /**
     * ofFullCopy starts from every property of the vanilla honey block, such as its hardness and
     * sound; only the map color and occlusion are then overridden.
     */
    public static final DeferredBlock<AlmondJellyBlock> ALMOND_JELLY = BLOCKS.register("almond_jelly",
            () -> new AlmondJellyBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.HONEY_BLOCK)
                    .mapColor(MapColor.SAND).noOcclusion()));

    /**
     * Vent that drops itself only when broken with the right tool.
     */
    public static final DeferredBlock<WallVentBlock> WALL_VENT = BLOCKS.register("wall_vent",
            () -> new WallVentBlock(BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops().noOcclusion()));

    // Painter's tape: one base strip plus one strip per dye color, keyed by DyeColor.
    public static final DeferredBlock<PaintersTapeStripBlock> PAINTERS_TAPE_STRIP = BLOCKS.register(
            "painters_tape_strip", () -> new PaintersTapeStripBlock(BlockBehaviour.Properties.of()
                    .replaceable().noCollission().instabreak().noOcclusion()
                    .sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY)));
    /**
     * Holds one strip per DyeColor value; iteration follows DyeColor declaration order because the
     * map is an EnumMap.
     */
    public static final Map<DyeColor, DeferredBlock<PaintersTapeStripBlock>> DYED_PAINTERS_TAPE_STRIP;
    static {
        Map<DyeColor, DeferredBlock<PaintersTapeStripBlock>> dyed = new EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            // IDs come from the dye name, e.g. RED gives "red_painters_tape_strip"; each strip
            // uses the same properties as the base strip.
            dyed.put(color, BLOCKS.register(color.getName() + "_painters_tape_strip",
                    () -> new PaintersTapeStripBlock(BlockBehaviour.Properties.of()
                            .replaceable().noCollission().instabreak().noOcclusion()
                            .sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY))));
        }
        // The EnumMap itself is stored here, without a read-only wrapper.
        DYED_PAINTERS_TAPE_STRIP = dyed;
    }

    /**
     * Both signs copy every iron bars property and differ only in registry ID.
     */
    public static final DeferredBlock<WarningSignBlock> YELLOW_WARNING_SIGN = BLOCKS.register("yellow_warning_sign",
            () -> new WarningSignBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BARS).noOcclusion()));
    public static final DeferredBlock<WarningSignBlock> RED_WARNING_SIGN = BLOCKS.register("red_warning_sign",
            () -> new WarningSignBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BARS).noOcclusion()));

    /**
     * Must be called once, with the mod event bus, during mod construction; calling it initializes
     * this class, so all entries above are queued before the registers listen for registry events.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        // Block entity types follow blocks here; the registry event order, not this call order, is
        // what lets their suppliers read block handles.
        BLOCK_ENTITIES.register(bus);
    }
}
