/*
 * Builds an in-memory resource pack for dyed Hazmat armor, mapping each resource location to file
 * bytes. refreshAndGet builds the map once and caches it; every later call returns that cached
 * map. For each DyeColor, generate takes a palette from the detected dye item if it can, and a
 * fallback palette otherwise. It recolors the worn-armor template and one icon template per slot
 * with that palette, then writes an item model and English names. The boots icon is copied in
 * unchanged from the classpath, and the English lang file is written last.
 */
package net.lorbenix.extractrooms.client.hazmat;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.lorbenix.milkywaylib.client.palette.ColorPalette;
import net.lorbenix.milkywaylib.client.palette.DyePaletteSource;
import net.lorbenix.milkywaylib.client.palette.MultiTintAtlasBuilder;
import net.lorbenix.milkywaylib.client.palette.PaletteKey;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Virtual resource pack for Hazmat dye variants.
 */
public final class HazmatDyePackGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(HazmatDyePackGenerator.class);
    /**
     * The same palette key goes to every recolor call, so the worn template and all icon templates
     * are read with one colour-stop layout.
     */
    private static final PaletteKey KEY = PaletteKey.STANDARD_5_STOP;
    /**
     * Boots are absent here, so they get no per-dye icon, model or name; only their single
     * untinted texture is added at the end of generate.
     */
    private static final String[] ARMOR_SLOTS = {"helmet", "chestplate", "leggings"};

    /**
     * Null means nothing has been built yet. Once set, refreshAndGet returns this same map on
     * every call without building it again.
     */
    private static Map<ResourceLocation, byte[]> cached = null;

    private HazmatDyePackGenerator() {
    }

    /**
     * Being synchronized, two threads cannot build at once. If generation throws a
     * RuntimeException, cached stays null, this call returns an empty map, and the next call tries
     * again.
     */
    public static synchronized Map<ResourceLocation, byte[]> refreshAndGet() {
        if (cached == null) {
            try {
                ResourceManager rm = null;
                // If the client or its resource manager can't be reached, rm stays null; generate
                // then uses fallback palettes and passes null on to the recolor calls.
                try { rm = Minecraft.getInstance().getResourceManager(); } catch (Exception ignored) {}
                cached = generate(rm);
            } catch (RuntimeException e) {
                LOGGER.warn("Failed to generate dyed Hazmat armor textures this reload - serving nothing this time", e);
                return Map.of();
            }
        }
        return cached;
    }

    private static Map<ResourceLocation, byte[]> generate(@Nullable ResourceManager rm) {
        Map<ResourceLocation, byte[]> files = new HashMap<>();
        JsonObject lang = new JsonObject();

        Map<String, Item> detectedDyes = DyePaletteSource.detectDyes();
        ClassLoader classLoader = HazmatDyePackGenerator.class.getClassLoader();

        ResourceLocation wornTemplate = ResourceLocation.fromNamespaceAndPath("extractrooms", "models/armor/hazmat_layer_1");
        Map<String, ResourceLocation> iconTemplates = new HashMap<>();
        for (String slot : ARMOR_SLOTS) {
            iconTemplates.put(slot, ResourceLocation.fromNamespaceAndPath("extractrooms", "item/hazmat_" + slot + "_tint"));
        }

        for (DyeColor color : DyeColor.values()) {
            String id = color.getName();
            String title = DyeColorHelper.toTitleCase(id);

            Item dyeItem = detectedDyes.get(id);
            // A palette is extracted only when both the dye item and the resource manager exist. A
            // missing item, a null rm or a null result from extraction all end in the fallback
            // palette for the colour.
            ColorPalette palette = (dyeItem != null && rm != null)
                    ? DyePaletteSource.extractPalette(rm, id, dyeItem, 30.0f)
                    : null;
            if (palette == null) palette = DyePaletteSource.fallbackDyePalette(color);

            byte[] wornRecolored = MultiTintAtlasBuilder.recolorTextureBytes(rm, wornTemplate, KEY, palette, classLoader);
            if (wornRecolored != null) {
                // The same recoloured bytes are stored as both layer_1 and layer_2, so the two
                // worn layers share one texture.
                files.put(ResourceLocation.fromNamespaceAndPath("extractrooms",
                        "textures/models/armor/hazmat_" + id + "_layer_1.png"), wornRecolored);
                files.put(ResourceLocation.fromNamespaceAndPath("extractrooms",
                        "textures/models/armor/hazmat_" + id + "_layer_2.png"), wornRecolored);
            } else {
                LOGGER.warn("Could not recolor Hazmat worn-armor texture for dye '{}' - falling back to the un-tinted template", id);
            }

            for (String slot : ARMOR_SLOTS) {
                byte[] iconRecolored = MultiTintAtlasBuilder.recolorTextureBytes(
                        rm, iconTemplates.get(slot), KEY, palette, classLoader);
                if (iconRecolored != null) {
                    files.put(ResourceLocation.fromNamespaceAndPath("extractrooms",
                            "textures/item/hazmat_" + slot + "_tint_" + id + ".png"), iconRecolored);
                } else {
                    LOGGER.warn("Could not recolor Hazmat '{}' icon for dye '{}' - falling back to the un-tinted template", slot, id);
                }

                // The model is written even when the icon recolor failed, so it can point at a
                // tint texture this pack never holds.
                JsonObject model = new JsonObject();
                model.addProperty("parent", "minecraft:item/generated");
                JsonObject textures = new JsonObject();
                textures.addProperty("layer0", "extractrooms:item/hazmat_" + slot + "_tint_" + id);
                textures.addProperty("layer1", "extractrooms:item/hazmat_" + slot + "_overlay");
                model.add("textures", textures);
                // Model paths put the dye id first: for id "red" and slot "helmet" the path is
                // models/item/red_hazmat_helmet.json.
                files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "models/item/" + id + "_hazmat_" + slot + ".json"), model.toString().getBytes(StandardCharsets.UTF_8));
            }

            lang.addProperty("item.extractrooms." + id + "_hazmat_helmet", title + " Hazmat Helmet");
            lang.addProperty("item.extractrooms." + id + "_hazmat_chestplate", title + " Hazmat Chestplate");
            lang.addProperty("item.extractrooms." + id + "_hazmat_leggings", title + " Hazmat Leggings");
        }

        // A missing classpath resource gives a null stream and is skipped without a log entry;
        // only read errors are logged.
        try (InputStream in = classLoader.getResourceAsStream("assets/extractrooms/textures/item/hazmat_boots.png")) {
            if (in != null) {
                files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/item/hazmat_boots.png"), in.readAllBytes());
            }
        } catch (Exception e) {
            LOGGER.warn("Could not load hazmat_boots.png into virtual pack", e);
        }

        // All lang entries go into one JSON object, written once after every colour has been
        // added.
        files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "lang/en_us.json"),
                lang.toString().getBytes(StandardCharsets.UTF_8));
        return files;
    }
}
