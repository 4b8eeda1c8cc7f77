/*
 * Declares every item and the single creative tab of the extractrooms mod through NeoForge
 * deferred registers, then sorts those items into tab sections and filter groups using a library
 * creative-tab API. Static fields and static blocks run in textual order the first time the class
 * is touched, and each one queues an entry in ITEMS or CREATIVE_MODE_TABS. The suppliers they pass
 * run later, when the game fills the item and tab registries. Per-variant and per-color items are
 * kept in enum-keyed maps, which the tab, section and group code walk in enum order. register must
 * be called with the mod event bus: it attaches both registers and then records the sections and
 * groups against the tab's key.
 */
package net.lorbenix.extractrooms.items;

import java.util.EnumMap;
import java.util.Map;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadItem;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadVariant;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.items.custom.AlmondWaterBottleItem;
import net.lorbenix.extractrooms.items.custom.AlmondWaterItem;
import net.lorbenix.extractrooms.items.custom.FillerItem;
import net.lorbenix.extractrooms.items.custom.HazmatArmorItem;
import net.lorbenix.extractrooms.items.custom.PaintersTapeItem;
import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.lorbenix.milkywaylib.client.creativetab.CreativeItemGroup;
import net.lorbenix.milkywaylib.client.creativetab.CreativeItemGroupRegistry;
import net.lorbenix.milkywaylib.client.creativetab.CreativeTabSection;
import net.lorbenix.milkywaylib.client.creativetab.TabSectionRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state and is never instantiated; all work happens in static initialization and
 * the static methods below.
 */
public class ModItems {
    /**
     * Every entry in this class is queued on this register during static initialization. That
     * initialization finishes before register(IEventBus) can run, so all entries are queued before
     * the register is attached to the bus.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("extractrooms");
    /**
     * Holds the one creative tab. Its holder's resource key is used by the section and group code
     * before the tab itself has been built.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "extractrooms");

    // Spawn eggs for the mod's mobs.
    public static final DeferredItem<DeferredSpawnEggItem> CHOMPER_SPAWN_EGG = ITEMS.registerItem(
            "chomper_spawn_egg",
            props -> new DeferredSpawnEggItem(ModEntities.CHOMPER, 0x3D1A00, 0xFF6600, props));
    /**
     * Like the egg above, each egg takes the entity holder rather than a resolved entity type, so
     * the entity does not have to be registered yet. The two ints are the egg's base and spot
     * colors as 0xRRGGBB.
     */
    public static final DeferredItem<DeferredSpawnEggItem> GAPING_SPAWN_EGG = ITEMS.registerItem(
            "gaping_spawn_egg",
            props -> new DeferredSpawnEggItem(ModEntities.GAPING, 0x1A1A1A, 0xCC3300, props));
    public static final DeferredItem<DeferredSpawnEggItem> GAPING_HATCHLING_SPAWN_EGG = ITEMS.registerItem(
            "gaping_hatchling_spawn_egg",
            props -> new DeferredSpawnEggItem(ModEntities.GAPING_HATCHLING, 0x3D2A1A, 0xCC3300, props));
    public static final DeferredItem<DeferredSpawnEggItem> SMILER_SPAWN_EGG = ITEMS.registerItem(
            "smiler_spawn_egg",
            props -> new DeferredSpawnEggItem(ModEntities.SMILER, 0x0A0A0A, 0xFFFFFF, props));
    public static final DeferredItem<DeferredSpawnEggItem> TRADER_SPAWN_EGG = ITEMS.registerItem(
            "trader_spawn_egg",
            props -> new DeferredSpawnEggItem(ModEntities.TRADER, 0x4A4A4A, 0x8B0000, props));

    /**
     * registerSimpleBlockItem gives the item the same id as the block and default properties. The
     * block is read from its holder only when the item is actually created.
     */
    public static final DeferredItem<BlockItem> FAMILIAR_WALL_ITEM = ITEMS.registerSimpleBlockItem("familiar_wall", ModBlocks.FAMILIAR_WALL);
    public static final DeferredItem<BlockItem> BEIGE_WALL_ITEM = ITEMS.registerSimpleBlockItem("beige_wall", ModBlocks.BEIGE_WALL);

    public static final DeferredItem<BlockItem> GLARING_LAMP_ITEM = ITEMS.registerSimpleBlockItem("glaring_lamp", ModBlocks.GLARING_LAMP);
    public static final DeferredItem<BlockItem> GENERIC_CHAIR_ITEM = ITEMS.registerSimpleBlockItem("generic_chair", ModBlocks.GENERIC_CHAIR);

    public static final DeferredItem<BlockItem> NON_LINEAR_OBSERVER_ITEM = ITEMS.registerSimpleBlockItem("non_linear_observer", ModBlocks.NON_LINEAR_OBSERVER);

    public static final DeferredItem<BlockItem> ASPHALT_WOOL_ITEM = ITEMS.registerSimpleBlockItem("asphalt_wool", ModBlocks.ASPHALT_WOOL);
    public static final DeferredItem<BlockItem> ASPHALT_CARPET_ITEM = ITEMS.registerSimpleBlockItem("asphalt_carpet", ModBlocks.ASPHALT_CARPET);
    public static final DeferredItem<BlockItem> ASPHALT_TUFT_ITEM = ITEMS.registerSimpleBlockItem("asphalt_tuft", ModBlocks.ASPHALT_TUFT);

    public static final DeferredItem<BlockItem> ITCHY_WOOL_ITEM = ITEMS.registerSimpleBlockItem("itchy_wool", ModBlocks.ITCHY_WOOL);
    public static final DeferredItem<BlockItem> ITCHY_CARPET_ITEM = ITEMS.registerSimpleBlockItem("itchy_carpet", ModBlocks.ITCHY_CARPET);
    public static final DeferredItem<BlockItem> ITCHY_TWINE_ITEM = ITEMS.registerSimpleBlockItem("itchy_twine", ModBlocks.ITCHY_TWINE);

    // One Gaping Head item per variant, each placing that variant's floor and wall head blocks.
    public static final java.util.Map<GapingHeadVariant, DeferredItem<GapingHeadItem>> GAPING_HEAD_ITEMS;
    // Default-variant alias.
    public static final DeferredItem<GapingHeadItem> GAPING_HEAD_ITEM;

    static {
        // The EnumMap keeps its keys in the variant enum's ordinal order, with at most one item
        // per variant.
        java.util.Map<GapingHeadVariant, DeferredItem<GapingHeadItem>> heads =
                new java.util.EnumMap<>(GapingHeadVariant.class);
        for (GapingHeadVariant variant : GapingHeadVariant.values()) {
            // The supplier captures the loop variable. Both block lookups happen inside it because
            // a DeferredHolder throws from get() until its registry has been filled, and that
            // happens after this class has initialized.
            DeferredItem<GapingHeadItem> item = ITEMS.register(variant.getItemId(), () -> new GapingHeadItem(
                    variant,
                    ModBlocks.GAPING_HEADS.get(variant).get(),
                    ModBlocks.GAPING_WALL_HEADS.get(variant).get(),
                    new Item.Properties()));
            heads.put(variant, item);
        }
        // The map is published read-only, so any put on GAPING_HEAD_ITEMS throws
        // UnsupportedOperationException.
        GAPING_HEAD_ITEMS = java.util.Collections.unmodifiableMap(heads);
        // Non-null as long as DEFAULT is a constant of GapingHeadVariant, because the loop
        // registered exactly one item for each constant.
        GAPING_HEAD_ITEM = GAPING_HEAD_ITEMS.get(GapingHeadVariant.DEFAULT);
    }
    public static final DeferredItem<BlockItem> EMERGENCY_EXIT_ITEM = ITEMS.registerSimpleBlockItem("emergency_exit", ModBlocks.EMERGENCY_EXIT);
    public static final DeferredItem<BlockItem> LOCKDOWN_FRAME_ITEM = ITEMS.registerSimpleBlockItem("lockdown_door_frame", ModBlocks.LOCKDOWN_FRAME);

    public static final DeferredItem<BlockItem> NOISE_ITEM = ITEMS.registerSimpleBlockItem("noise", ModBlocks.NOISE);

    public static final DeferredItem<BlockItem> FILING_CABINET_ITEM = ITEMS.registerSimpleBlockItem("filing_cabinet", ModBlocks.FILING_CABINET);
    // Null when the Lootr cabinet block isn't registered.
    public static final DeferredItem<BlockItem> LOOTR_FILING_CABINET_ITEM = ModBlocks.LOOTR_FILING_CABINET == null ? null
            : ITEMS.registerSimpleBlockItem("lootr_filing_cabinet", ModBlocks.LOOTR_FILING_CABINET);

    /**
     * Simple block items keep this class's declaration order for registration, but the tab's
     * display order comes from displayItems further down.
     */
    public static final DeferredItem<BlockItem> WATCHER_ITEM = ITEMS.registerSimpleBlockItem("watcher", ModBlocks.WATCHER);

    // Office set: desk table, keyboard, computer, water cooler.
    public static final DeferredItem<BlockItem> DESK_TABLE_ITEM = ITEMS.registerSimpleBlockItem("desk_table", ModBlocks.DESK_TABLE);
    public static final DeferredItem<BlockItem> KEYBOARD_ITEM = ITEMS.registerSimpleBlockItem("keyboard", ModBlocks.KEYBOARD);
    public static final DeferredItem<BlockItem> COMPUTER_ITEM = ITEMS.registerSimpleBlockItem("computer", ModBlocks.COMPUTER);
    public static final DeferredItem<BlockItem> WATER_COOLER_ITEM = ITEMS.registerSimpleBlockItem("water_cooler", ModBlocks.WATER_COOLER);
    public static final DeferredItem<BlockItem> GAPING_EGG_ITEM = ITEMS.registerSimpleBlockItem("gaping_egg", ModBlocks.GAPING_EGG);
    public static final DeferredItem<BlockItem> LIMINAL_RESPAWN_UNIT_ITEM = ITEMS.registerSimpleBlockItem("liminal_respawn_unit", ModBlocks.LIMINAL_RESPAWN_UNIT);

    public static final DeferredItem<BlockItem> WALL_VENT_ITEM = ITEMS.registerSimpleBlockItem("wall_vent", ModBlocks.WALL_VENT);

    // Filler item, registered under the id "slot_noise".
    public static final DeferredItem<FillerItem> FILLER = ITEMS.register("slot_noise", FillerItem::new);

    /**
     * Registered without the per-variant or per-color loops; the item gets whatever properties its
     * constructor sets up.
     */
    public static final DeferredItem<TemporalCompassItem> TEMPORAL_COMPASS = ITEMS.register("temporal_compass", TemporalCompassItem::new);

    // Almond Water bottle: stacks to 16 and leaves a glass bottle behind.
    public static final DeferredItem<AlmondWaterBottleItem> ALMOND_WATER_BOTTLE = ITEMS.register("almond_water_bottle",
            () -> new AlmondWaterBottleItem(new Item.Properties().craftRemainder(Items.GLASS_BOTTLE).stacksTo(16)));
    // Almond Water item tied to the Almond Water block; stacks to 16.
    public static final DeferredItem<AlmondWaterItem> ALMOND_WATER = ITEMS.register("almond_water",
            () -> new AlmondWaterItem(ModBlocks.ALMOND_WATER_BLOCK.get(), new Item.Properties().stacksTo(16)));

    public static final DeferredItem<BlockItem> ALMOND_JELLY_ITEM = ITEMS.registerSimpleBlockItem("almond_jelly", ModBlocks.ALMOND_JELLY);

    // Painter's Tapes, one per dye color.
    public static final Map<DyeColor, DeferredItem<PaintersTapeItem>> DYED_PAINTERS_TAPES;
    // Painter's Tape Strip block items, one per dye color.
    public static final Map<DyeColor, DeferredItem<BlockItem>> DYED_PAINTERS_TAPE_STRIP_ITEMS;
    static {
        // Both maps are filled in a single pass, so each color's tape and strip are queued next to
        // each other. Ids are built from the color name: RED yields red_painters_tape and
        // red_painters_tape_strip.
        Map<DyeColor, DeferredItem<PaintersTapeItem>> tapes = new EnumMap<>(DyeColor.class);
        Map<DyeColor, DeferredItem<BlockItem>> strips = new EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            tapes.put(color, ITEMS.register(color.getName() + "_painters_tape",
                    () -> new PaintersTapeItem(new Item.Properties(), color)));
            // The strip block holder is passed in directly rather than looked up inside a
            // supplier. DYED_PAINTERS_TAPE_STRIP must therefore already hold an entry for every
            // color when this class initializes.
            strips.put(color, ITEMS.registerSimpleBlockItem(color.getName() + "_painters_tape_strip",
                    ModBlocks.DYED_PAINTERS_TAPE_STRIP.get(color)));
        }
        // These two maps are published as the EnumMaps themselves, without a read-only wrapper.
        DYED_PAINTERS_TAPES = tapes;
        DYED_PAINTERS_TAPE_STRIP_ITEMS = strips;
    }

    public static final DeferredItem<BlockItem> YELLOW_WARNING_SIGN_ITEM = ITEMS.registerSimpleBlockItem("yellow_warning_sign", ModBlocks.YELLOW_WARNING_SIGN);
    public static final DeferredItem<BlockItem> RED_WARNING_SIGN_ITEM = ITEMS.registerSimpleBlockItem("red_warning_sign", ModBlocks.RED_WARNING_SIGN);

    // Hazmat suit: dyed helmets, chestplates and leggings per color, plus undyed boots.
    public static final Map<DyeColor, DeferredItem<HazmatArmorItem>> HAZMAT_HELMETS;
    public static final Map<DyeColor, DeferredItem<HazmatArmorItem>> HAZMAT_CHESTPLATES;
    public static final Map<DyeColor, DeferredItem<HazmatArmorItem>> HAZMAT_LEGGINGS_ITEMS;
    public static final DeferredItem<HazmatArmorItem> HAZMAT_BOOTS;
    static {
        // The three dyed maps are assigned before the loop below fills them; each ends up with one
        // entry per DyeColor.
        HAZMAT_HELMETS = new EnumMap<>(DyeColor.class);
        HAZMAT_CHESTPLATES = new EnumMap<>(DyeColor.class);
        HAZMAT_LEGGINGS_ITEMS = new EnumMap<>(DyeColor.class);
        // Boots are a single undyed item, which is why the color is null. Durability is the slot's
        // base value times 5: for boots that is 13 × 5 = 65, and for a helmet 11 × 5 = 55.
        HAZMAT_BOOTS = ITEMS.register("hazmat_boots",
                () -> new HazmatArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.BOOTS, null,
                        new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(5))));
        // Each pass queues one color's helmet, chestplate and leggings. DyeColor's 16 colors
        // therefore yield 48 dyed pieces, plus the single pair of boots.
        for (DyeColor color : DyeColor.values()) {
            HAZMAT_HELMETS.put(color, ITEMS.register(color.getName() + "_hazmat_helmet",
                    () -> new HazmatArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.HELMET, color,
                            new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(5)))));
            // Ids follow color name plus slot, e.g. blue_hazmat_chestplate. The material and
            // durability rule are the same as for the other slots.
            HAZMAT_CHESTPLATES.put(color, ITEMS.register(color.getName() + "_hazmat_chestplate",
                    () -> new HazmatArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.CHESTPLATE, color,
                    new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(5)))));
            HAZMAT_LEGGINGS_ITEMS.put(color, ITEMS.register(color.getName() + "_hazmat_leggings",
                    () -> new HazmatArmorItem(ModArmorMaterials.HAZMAT, ArmorItem.Type.LEGGINGS, color,
                            new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(5)))));
        }
    }

    /**
     * The builder runs inside the supplier, so the tab is created only when the tab registry
     * fills. The icon is its own supplier and reads the wall item only when the icon is needed.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXTRACTROOMS_TAB = CREATIVE_MODE_TABS.register("extractrooms_tab",
            () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.extractrooms"))
                    .icon(() -> FAMILIAR_WALL_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {

                        // displayItems runs whenever the tab's contents are rebuilt, by which
                        // point every holder is bound. Accept order is display order, and vanilla
                        // rejects the same stack being added twice, so each item appears here
                        // exactly once.
                        output.accept(CHOMPER_SPAWN_EGG.get());

                        output.accept(SMILER_SPAWN_EGG.get());

                        output.accept(GAPING_SPAWN_EGG.get());
                        output.accept(GAPING_HATCHLING_SPAWN_EGG.get());

                        output.accept(TRADER_SPAWN_EGG.get());

                        // Block items follow the spawn eggs in small themed clusters; the blank
                        // lines only separate those clusters.
                        output.accept(FAMILIAR_WALL_ITEM.get());
                        output.accept(BEIGE_WALL_ITEM.get());

                        output.accept(GLARING_LAMP_ITEM.get());
                        output.accept(GENERIC_CHAIR_ITEM.get());

                        output.accept(NON_LINEAR_OBSERVER_ITEM.get());

                        output.accept(WATCHER_ITEM.get());

                        output.accept(DESK_TABLE_ITEM.get());
                        output.accept(KEYBOARD_ITEM.get());
                        output.accept(COMPUTER_ITEM.get());

                        output.accept(ASPHALT_WOOL_ITEM.get());
                        output.accept(ASPHALT_CARPET_ITEM.get());
                        output.accept(ASPHALT_TUFT_ITEM.get());

                        output.accept(WALL_VENT_ITEM.get());

                        output.accept(ITCHY_WOOL_ITEM.get());
                        output.accept(ITCHY_CARPET_ITEM.get());
                        output.accept(ITCHY_TWINE_ITEM.get());

                        // Every Gaping Head variant.
                        for (GapingHeadVariant variant : GapingHeadVariant.values()) {
                            // The loop walks values() rather than the map, so every variant needs
                            // a map entry; the static block above creates one for each.
                            output.accept(GAPING_HEAD_ITEMS.get(variant).get());
                        }
                        output.accept(GAPING_EGG_ITEM.get());
                        output.accept(EMERGENCY_EXIT_ITEM.get());
                        output.accept(LOCKDOWN_FRAME_ITEM.get());

                        output.accept(FILING_CABINET_ITEM.get());
                        output.accept(TEMPORAL_COMPASS.get());

                        output.accept(NOISE_ITEM.get());

                        output.accept(WATER_COOLER_ITEM.get());
                        output.accept(LIMINAL_RESPAWN_UNIT_ITEM.get());

                        // The bucket comes from the fluid set's own registration rather than from
                        // ITEMS.
                        output.accept(ModFluids.ALMOND_WATER.bucket().get());
                        output.accept(ALMOND_WATER_BOTTLE.get());
                        output.accept(ALMOND_WATER.get());
                        output.accept(ALMOND_JELLY_ITEM.get());

                        // Every tape is listed first, then every strip, each in DyeColor order, so
                        // the sixteen tapes stay next to each other.
                        for (DyeColor color : DyeColor.values()) {
                            output.accept(DYED_PAINTERS_TAPES.get(color).get());
                        }
                        for (DyeColor color : DyeColor.values()) {
                            output.accept(DYED_PAINTERS_TAPE_STRIP_ITEMS.get(color).get());
                        }

                        output.accept(YELLOW_WARNING_SIGN_ITEM.get());
                        output.accept(RED_WARNING_SIGN_ITEM.get());

                        // Hazmat pieces are grouped by slot: all helmets, then all chestplates,
                        // then all leggings, then the single boots item.
                        for (DyeColor color : DyeColor.values()) {
                            output.accept(HAZMAT_HELMETS.get(color).get());
                        }
                        for (DyeColor color : DyeColor.values()) {
                            output.accept(HAZMAT_CHESTPLATES.get(color).get());
                        }
                        for (DyeColor color : DyeColor.values()) {
                            output.accept(HAZMAT_LEGGINGS_ITEMS.get(color).get());
                        }
                        output.accept(HAZMAT_BOOTS.get());
                    }).build());

    /** Built-in sections for this mod's creative tab. */
    public static void registerTabSections() {
        // The first ResourceLocation is the section id and the second is a GUI texture path.
        // addAll receives holders, which act as item suppliers, so no item is resolved while the
        // section is being assembled.
        CreativeTabSection lobby = new CreativeTabSection(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "lobby"),
                Component.translatable("itemGroup.extractrooms.lobby"),
                () -> FAMILIAR_WALL_ITEM.get().getDefaultInstance(),
                ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/gui/the_lobby.png")
        ).addAll(SMILER_SPAWN_EGG, GAPING_SPAWN_EGG, GAPING_HATCHLING_SPAWN_EGG,
                FAMILIAR_WALL_ITEM, ASPHALT_WOOL_ITEM,
                ASPHALT_CARPET_ITEM, ASPHALT_TUFT_ITEM, WALL_VENT_ITEM);
        // The per-color loops append items in DyeColor order, one kind at a time, matching how the
        // main tab lists them.
        for (DyeColor color : DyeColor.values()) {
            lobby.add(DYED_PAINTERS_TAPES.get(color));
        }
        // The Tape Strips sit right after their tapes.
        for (DyeColor color : DyeColor.values()) {
            lobby.add(DYED_PAINTERS_TAPE_STRIP_ITEMS.get(color));
        }
        // Hazmat pieces go after the tape strips, again one slot at a time, with the boots added
        // after the leggings.
        for (DyeColor color : DyeColor.values()) {
            lobby.add(HAZMAT_HELMETS.get(color));
        }
        for (DyeColor color : DyeColor.values()) {
            lobby.add(HAZMAT_CHESTPLATES.get(color));
        }
        for (DyeColor color : DyeColor.values()) {
            lobby.add(HAZMAT_LEGGINGS_ITEMS.get(color));
        }
        lobby.add(HAZMAT_BOOTS);
        // Gaping Heads come next, one entry per variant in enum order.
        for (GapingHeadVariant variant : GapingHeadVariant.values()) {
            lobby.add(GAPING_HEAD_ITEMS.get(variant));
        }
        // The bucket is wrapped in a lambda so it is read lazily, like the holders around it.
        lobby.addAll(YELLOW_WARNING_SIGN_ITEM, RED_WARNING_SIGN_ITEM,
                        GLARING_LAMP_ITEM, GENERIC_CHAIR_ITEM,
                        NON_LINEAR_OBSERVER_ITEM, EMERGENCY_EXIT_ITEM, NOISE_ITEM, TEMPORAL_COMPASS, GAPING_EGG_ITEM,
                        ALMOND_WATER, () -> ModFluids.ALMOND_WATER.bucket().get(), ALMOND_WATER_BOTTLE, ALMOND_JELLY_ITEM);

        // Sections are keyed by the tab's resource key, which the holder already knows before the
        // tab exists. Lobby is passed first and the office section is built inline as the second
        // argument.
        TabSectionRegistry.registerSections(EXTRACTROOMS_TAB.getKey(), lobby,
                new CreativeTabSection(
                        ResourceLocation.fromNamespaceAndPath("extractrooms", "office"),
                        Component.translatable("itemGroup.extractrooms.office"),
                        () -> COMPUTER_ITEM.get().getDefaultInstance(),
                        ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/gui/the_office.png")
                ).addAll(CHOMPER_SPAWN_EGG, TRADER_SPAWN_EGG, BEIGE_WALL_ITEM,
                        ITCHY_WOOL_ITEM, ITCHY_CARPET_ITEM, ITCHY_TWINE_ITEM,
                        DESK_TABLE_ITEM, KEYBOARD_ITEM,
                        COMPUTER_ITEM, WATER_COOLER_ITEM, FILING_CABINET_ITEM,
                        WATCHER_ITEM, LOCKDOWN_FRAME_ITEM, LIMINAL_RESPAWN_UNIT_ITEM)
        );
    }

    /** Builds this mod's item-group filter groups. */
    public static void registerItemGroups() {
        // The Painter's Tapes get their own filter group.
        CreativeItemGroup.Builder tapes = CreativeItemGroup.builder(
                Component.translatable("itemGroup.extractrooms.painters_tapes"),
                () -> DYED_PAINTERS_TAPES.get(DyeColor.BLUE).get().getDefaultInstance());
        // Icons are suppliers that read the blue entry only when the group is drawn. The loop adds
        // holders, not resolved items.
        for (DyeColor color : DyeColor.values()) {
            tapes.add(DYED_PAINTERS_TAPES.get(color));
        }
        // Each builder is built and registered under the tab key only after it has been filled.
        CreativeItemGroupRegistry.registerGroup(EXTRACTROOMS_TAB.getKey(), tapes.build());

        // The Tape Strips get a separate filter group.
        CreativeItemGroup.Builder strips = CreativeItemGroup.builder(
                Component.translatable("itemGroup.extractrooms.painters_tape_strips"),
                () -> DYED_PAINTERS_TAPE_STRIP_ITEMS.get(DyeColor.BLUE).get().getDefaultInstance());
        for (DyeColor color : DyeColor.values()) {
            strips.add(DYED_PAINTERS_TAPE_STRIP_ITEMS.get(color));
        }
        CreativeItemGroupRegistry.registerGroup(EXTRACTROOMS_TAB.getKey(), strips.build());

        // Dyed hazmat helmets, chestplates and leggings each get their own filter group.
        registerHazmatGroup("itemGroup.extractrooms.hazmat_helmets", HAZMAT_HELMETS);
        registerHazmatGroup("itemGroup.extractrooms.hazmat_chestplates", HAZMAT_CHESTPLATES);
        registerHazmatGroup("itemGroup.extractrooms.hazmat_leggings", HAZMAT_LEGGINGS_ITEMS);

        // All Gaping Head variants share one filter group.
        CreativeItemGroup.Builder gapingHeads = CreativeItemGroup.builder(
                Component.translatable("itemGroup.extractrooms.gaping_heads"),
                () -> GAPING_HEAD_ITEM.get().getDefaultInstance());
        // Every variant, including DEFAULT, is listed; DEFAULT also serves as the group icon.
        for (GapingHeadVariant variant : GapingHeadVariant.values()) {
            gapingHeads.add(GAPING_HEAD_ITEMS.get(variant));
        }
        CreativeItemGroupRegistry.registerGroup(EXTRACTROOMS_TAB.getKey(), gapingHeads.build());
    }

    /**
     * The icon uses the yellow piece. The map must contain every DyeColor key, which the hazmat
     * static block guarantees for all three maps passed in.
     */
    private static void registerHazmatGroup(String titleKey, java.util.Map<DyeColor, DeferredItem<HazmatArmorItem>> pieces) {
        CreativeItemGroup.Builder builder = CreativeItemGroup.builder(Component.translatable(titleKey),
                () -> pieces.get(DyeColor.YELLOW).get().getDefaultInstance());
        for (DyeColor color : DyeColor.values()) {
            builder.add(pieces.get(color));
        }
        CreativeItemGroupRegistry.registerGroup(EXTRACTROOMS_TAB.getKey(), builder.build());
    }

    /**
     * Call this once, from the mod constructor, with the mod event bus. Calling this method
     * completes the class's static initialization first, so every entry is already queued when the
     * registers attach.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
        CREATIVE_MODE_TABS.register(eventBus);
        // Sections and groups store only holders, suppliers and the tab key, and no get() runs
        // here. That lets them be set up now, before any registry event has fired.
        registerTabSections();
        registerItemGroups();
    }
}
