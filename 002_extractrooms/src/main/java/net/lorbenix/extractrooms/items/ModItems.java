/*
 * Registers the mod's items and its one creative tab through two deferred registers under the
 * "extractrooms" namespace. Every static field is a lazy handle that binds only after
 * register(bus) has been called and the registry events fire. Other code and the tab's display
 * lambda read those handles with get(). This works because the tab contents are built later, when
 * the game fills the tab, not when this class loads.
 */
package net.lorbenix.extractrooms.items;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadItem;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.items.custom.FillerItem;
import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    // ── Registries ─────────────────────────────────────────────────────────────
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("extractrooms");
    /**
     * Creative tabs live in their own vanilla registry, so they need a second deferred register
     * alongside the item one.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "extractrooms");

    // ── Spawn eggs ─────────────────────────────────────────────────────────────
    public static final DeferredItem<DeferredSpawnEggItem> GAPING_SPAWN_EGG =
            ITEMS.registerItem("gaping_spawn_egg", props -> new DeferredSpawnEggItem(
                    ModEntities.GAPING_ENTITY, 0x1a1a1a, 0xcc3300, props));

    /**
     * The spawn egg gets the entity-type holder itself rather than a resolved type, so it can be
     * built before entities are bound; the two hex values are the egg's base and spot colors as
     * RGB.
     */
    public static final DeferredItem<DeferredSpawnEggItem> SMILER_SPAWN_EGG =
            ITEMS.registerItem("smiler_spawn_egg", props -> new DeferredSpawnEggItem(
                    ModEntities.SMILER_ENTITY, 0x0a0a0a, 0xffffff, props));

    // ── Block items ────────────────────────────────────────────────────────────
    public static final DeferredItem<BlockItem> FAMILIAR_WALL_ITEM =
            ITEMS.registerSimpleBlockItem("familiar_wall", ModBlocks.FAMILIAR_WALL);

    /**
     * registerSimpleBlockItem gives the item the same id as its block and plain default
     * properties, and places the block when the item is used.
     */
    public static final DeferredItem<BlockItem> GLARING_LAMP_ITEM =
            ITEMS.registerSimpleBlockItem("glaring_lamp", ModBlocks.GLARING_LAMP);

    public static final DeferredItem<BlockItem> NON_LINEAR_OBSERVER_ITEM =
            ITEMS.registerSimpleBlockItem("non_linear_observer", ModBlocks.NON_LINEAR_OBSERVER);

    public static final DeferredItem<BlockItem> ASPHALT_WOOL_ITEM =
            ITEMS.registerSimpleBlockItem("asphalt_wool", ModBlocks.ASPHALT_WOOL);

    public static final DeferredItem<BlockItem> ASPHALT_CARPET_ITEM =
            ITEMS.registerSimpleBlockItem("asphalt_carpet", ModBlocks.ASPHALT_CARPET);

    /**
     * Calling get() on both block holders inside the supplier works only because the supplier runs
     * during item registration, after blocks are bound. The item receives both the standing and
     * the wall block so it can pick one at placement time.
     */
    public static final DeferredItem<GapingHeadItem> GAPING_HEAD_ITEM =
            ITEMS.register("gaping_head", () -> new GapingHeadItem(
                    ModBlocks.GAPING_HEAD.get(),
                    ModBlocks.GAPING_WALL_HEAD.get(),
                    new Item.Properties()));

    public static final DeferredItem<BlockItem> EMERGENCY_EXIT_ITEM =
            ITEMS.registerSimpleBlockItem("emergency_exit", ModBlocks.EMERGENCY_EXIT);

    public static final DeferredItem<BlockItem> NOISE_ITEM =
            ITEMS.registerSimpleBlockItem("noise", ModBlocks.NOISE);

    /**
     * Registered under the id "slot_noise" and never added to the creative tab below, so it is not
     * listed there.
     */
    public static final DeferredItem<FillerItem> FILLER =
            ITEMS.register("slot_noise", FillerItem::new);

    // ── Items ──────────────────────────────────────────────────────────────────
    public static final DeferredItem<TemporalCompassItem> TEMPORAL_COMPASS =
            ITEMS.register("temporal_compass", TemporalCompassItem::new);

    // ── Creative tab ───────────────────────────────────────────────────────────
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXTRACTROOMS_TAB =
            CREATIVE_MODE_TABS.register("extractrooms_tab", () ->
                    CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.extractrooms"))
                            .icon(() -> FAMILIAR_WALL_ITEM.get().getDefaultInstance())
                            .displayItems((parameters, output) -> {
                                // Entities first
                                output.accept(SMILER_SPAWN_EGG.get());
                                // The order of accept calls is the order the items appear in the
                                // tab; a new item shows up only if it is accepted here.
                                output.accept(GAPING_SPAWN_EGG.get());
                                // Blocks
                                output.accept(FAMILIAR_WALL_ITEM.get());
                                output.accept(GLARING_LAMP_ITEM.get());
                                output.accept(NON_LINEAR_OBSERVER_ITEM.get());
                                output.accept(ASPHALT_WOOL_ITEM.get());
                                output.accept(ASPHALT_CARPET_ITEM.get());
                                output.accept(GAPING_HEAD_ITEM.get());
                                output.accept(EMERGENCY_EXIT_ITEM.get());
                                // Other
                                output.accept(TEMPORAL_COMPASS.get());
                                // NOISE_ITEM is grouped under "Other" even though it is a block
                                // item; FILLER is left out on purpose.
                                output.accept(NOISE_ITEM.get());
                            }).build());

    // ── Lifecycle ──────────────────────────────────────────────────────────────
    public static void register(IEventBus bus) {
        // Attaches the item register to the mod event bus; until this runs, every DeferredItem
        // above stays unbound and get() cannot return an item.
        ITEMS.register(bus);
        // Without this call the tab is never created and none of the items above appear in the
        // creative menu.
        CREATIVE_MODE_TABS.register(bus);
    }
}
