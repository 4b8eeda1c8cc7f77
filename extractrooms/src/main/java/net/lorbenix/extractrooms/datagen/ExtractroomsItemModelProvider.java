/*
 * Writes item model JSON in three passes: block items that inherit their block model, flat items
 * drawn from a single texture, and one two-layer hazmat model per dye color and armor slot. Every
 * pass builds the output path from the item name and first asks hasHandwritten, so an existing
 * models/item file takes precedence over the generated one. All saves are queued, and run returns
 * one future that completes when they all do.
 */
package net.lorbenix.extractrooms.datagen;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.item.DyeColor;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

/**
 * Generates item models for names that have no handwritten
 * {@code models/item/<name>.json} file.
 */
public class ExtractroomsItemModelProvider implements DataProvider
{
    private static final String MODID = "extractrooms";

    /**
     * Each entry becomes an item model whose parent is the block model of the same name; for
     * example, computer gets the parent extractrooms:block/computer.
     */
    private static final String[] BLOCK_ITEM_FALLBACKS = {
            "glaring_lamp",
            "non_linear_observer",
            "asphalt_wool",
            "asphalt_carpet",
            "itchy_wool",
            "itchy_carpet",
            "lockdown_door_frame",
            "noise",
            "filing_cabinet",
            "desk_table",
            "computer",
            "almond_jelly",
    };

    /**
     * Keys are the armor slot suffixes used to build both the item name and the tint texture, and
     * values are the overlay drawn on top. Map.of has no fixed iteration order, which does not
     * matter because each pair writes its own file.
     */
    private static final Map<String, String> HAZMAT_ITEM_OVERLAYS = Map.of(
            "helmet", MODID + ":item/hazmat_helmet_overlay",
            "chestplate", MODID + ":item/hazmat_chestplate_overlay",
            "leggings", MODID + ":item/hazmat_leggings_overlay"
    );

    /**
     * Maps each item name to its single layer0 texture. Some entries, such as asphalt_tuft, reuse
     * a block texture instead of an item texture.
     */
    private static final Map<String, String> FLAT_ITEM_TEXTURES = Map.ofEntries(
            Map.entry("generic_chair", MODID + ":item/generic_chair"),
            Map.entry("asphalt_tuft", MODID + ":block/asphalt_tuft"),
            Map.entry("itchy_twine", MODID + ":block/itchy_twine"),
            Map.entry("emergency_exit", MODID + ":item/emergency_exit"),
            Map.entry("watcher", MODID + ":item/watcher"),
            Map.entry("keyboard", MODID + ":item/keyboard"),
            Map.entry("water_cooler", MODID + ":item/water_cooler"),
            Map.entry("gaping_egg", MODID + ":item/gaping_egg"),
            Map.entry("wall_vent", MODID + ":item/wall_vent"),
            Map.entry("yellow_warning_sign", MODID + ":item/yellow_warning_sign"),
            Map.entry("red_warning_sign", MODID + ":item/red_warning_sign"),
            Map.entry("almond_water_bucket", MODID + ":item/almond_water_bucket"),
            Map.entry("almond_water_bottle", MODID + ":item/almond_water_bottle"),
            Map.entry("almond_water", MODID + ":item/almond_water"),
            Map.entry("slot_noise", MODID + ":item/slot_noise"),
            Map.entry("hazmat_boots", MODID + ":item/hazmat_boots")
    );

    private final PackOutput.PathProvider models;
    private final ExistingFileHelper existingFileHelper;

    public ExtractroomsItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper)
    {
        // Resolves ids to assets/<namespace>/models/item/<path>.json inside the resource pack
        // output.
        this.models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models/item");
        this.existingFileHelper = existingFileHelper;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache)
    {
        List<CompletableFuture<?>> saves = new ArrayList<>();

        for (String name : BLOCK_ITEM_FALLBACKS)
        {
            // A handwritten model is left untouched, and the same check guards the other two
            // passes.
            if (hasHandwritten(name))
                continue;

            JsonObject json = new JsonObject();
            json.addProperty("parent", MODID + ":block/" + name);

            saves.add(DataProvider.saveStable(
                    cache,
                    json,
                    models.json(ResourceLocation.fromNamespaceAndPath(MODID, name))
            ));
        }

        for (Map.Entry<String, String> entry : FLAT_ITEM_TEXTURES.entrySet())
        {
            String name = entry.getKey();
            if (hasHandwritten(name))
                continue;

            JsonObject json = new JsonObject();
            // item/generated turns the listed texture layers into a flat item model.
            json.addProperty("parent", "minecraft:item/generated");

            JsonObject textures = new JsonObject();
            textures.addProperty("layer0", entry.getValue());
            json.add("textures", textures);

            saves.add(DataProvider.saveStable(
                    cache,
                    json,
                    models.json(ResourceLocation.fromNamespaceAndPath(MODID, name))
            ));
        }

        // Each of the 16 dye colors is paired with each of the 3 slots, giving up to 48 models.
        // For example, red and helmet produce red_hazmat_helmet, with layer0 set to
        // extractrooms:item/hazmat_helmet_tint_red and layer1 set to the helmet overlay drawn over
        // layer0.
        for (DyeColor color : DyeColor.values())
        {
            for (Map.Entry<String, String> overlay : HAZMAT_ITEM_OVERLAYS.entrySet())
            {
                String slot = overlay.getKey();
                String name = color.getName() + "_hazmat_" + slot;
                if (hasHandwritten(name))
                    continue;

                JsonObject json = new JsonObject();
                json.addProperty("parent", "minecraft:item/generated");

                JsonObject textures = new JsonObject();
                textures.addProperty("layer0", MODID + ":item/hazmat_" + slot + "_tint_" + color.getName());
                textures.addProperty("layer1", overlay.getValue());
                json.add("textures", textures);

                saves.add(DataProvider.saveStable(
                        cache,
                        json,
                        models.json(ResourceLocation.fromNamespaceAndPath(MODID, name))
                ));
            }
        }

        // The combined future fails if any single save fails.
        return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
    }

    /**
     * Looks for models/item/<name>.json among the existing client resources in the mod namespace.
     */
    private boolean hasHandwritten(String name)
    {
        return existingFileHelper.exists(
                ResourceLocation.fromNamespaceAndPath(MODID, name),
                PackType.CLIENT_RESOURCES,
                ".json",
                "models/item"
        );
    }

    @Override
    public String getName()
    {
        return "Extractrooms Item Models";
    }
}
