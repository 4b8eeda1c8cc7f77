/*
 * Generates, in memory, the client resources that give Painters Tape one look per DyeColor:
 * palette strips, recolored block textures, item and block models, multipart blockstates, a merged
 * block atlas and English names, each keyed by its ResourceLocation and held as raw bytes.
 * refreshAndGet is the only entry point; it calls generate once, keeps the result in a static
 * cache and serves that cache afterwards. generate walks DyeColor.values() and, for each dye,
 * takes a palette from that dye's detected item texture when it can, or otherwise a fallback. It
 * then drives the JSON writer helpers for that dye. The reverse map from diffuse RGB to dye name
 * is filled by the static initializer and filled again during generate.
 */
package net.lorbenix.extractrooms.client.tape;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
 * Synthesises Painters Tape assets for one item/block per {@link DyeColor}.
 *
 * <p>Each dye's palette is extracted from its detected dye item's texture
 * when a resource manager is available, otherwise a fallback palette for
 * the dye color is used.</p>
 *
 * <h2>Naming — what goes where</h2>
 *
 * <pre>
 *   textures/palette/tape_palette_key.png                   shared palette key strip
 *   textures/palette/tape_&lt;dye&gt;.png                         per-dye palette strip
 *   textures/block/painters_tape_*_&lt;dye&gt;.png                recolored entity-variant templates
 *   models/item/&lt;color&gt;_painters_tape.json                  per-dye tape item model
 *   models/item/&lt;color&gt;_painters_tape_strip.json            per-dye strip item model
 *   models/block/painters_tape_strip_&lt;form&gt;_&lt;color&gt;.json   per-dye strip block model
 *   blockstates/&lt;color&gt;_painters_tape_strip.json            per-dye strip block state
 *   atlases/blocks.json                                     merged block atlas with dye permutations
 *   lang/en_us.json                                         English names
 * </pre>
 */
public final class PaintersTapeDyePackGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(PaintersTapeDyePackGenerator.class);

    /**
     * The same key is used three ways: to write the shared key strip, to recolor each
     * entity-variant template, and as the key of the atlas permutation source, so that all three
     * agree on which template colors get replaced.
     */
    public static final PaletteKey KEY = PaletteKey.STANDARD_5_STOP;
    /**
     * Names the strip written to textures/palette/tape_palette_key.png, in sprite form without the
     * textures/ prefix and the .png suffix.
     */
    public static final ResourceLocation KEY_LOCATION =
            ResourceLocation.fromNamespaceAndPath("extractrooms", "palette/tape_palette_key");

    /** Reverse lookup: dye diffuse RGB → dye name. */
    private static final Map<Integer, String> DYE_NAME_BY_DIFFUSE_RGB = new ConcurrentHashMap<>();

    static {
        // Masking with 0xFFFFFF drops the top byte so keys are plain RGB; getDyeNameByColor masks
        // its argument the same way. If two dyes shared a diffuse color, the later one in DyeColor
        // order would win.
        for (DyeColor d : DyeColor.values()) {
            DYE_NAME_BY_DIFFUSE_RGB.put(d.getTextureDiffuseColor() & 0xFFFFFF, d.getName());
        }
    }

    /**
     * Keys are the shape names used in block model names and in the blockstate; values are the
     * template texture base names. Map.ofEntries gives no fixed iteration order, so the order of
     * the atlas templates and of the writes in the shape loop is not defined.
     */
    private static final Map<String, String> SHAPE_TO_TEXTURE = Map.ofEntries(
            Map.entry("dot",      "painters_tape_strip_dot"),
            Map.entry("line_n",   "painters_tape_strip_line_n"),
            Map.entry("line_e",   "painters_tape_strip_line_e"),
            Map.entry("line_s",   "painters_tape_strip_line_s"),
            Map.entry("line_w",   "painters_tape_strip_line_w"),
            Map.entry("line_v",   "painters_tape_strip_line_v"),
            Map.entry("line_h",   "painters_tape_strip_line_h"),
            // Corner shapes use the strip texture named after the opposite corner.
            Map.entry("corner_ne", "painters_tape_strip_line_sw"),
            Map.entry("corner_nw", "painters_tape_strip_line_se"),
            Map.entry("corner_se", "painters_tape_strip_line_nw"),
            Map.entry("corner_sw", "painters_tape_strip_line_ne"),
            Map.entry("t_esw",    "painters_tape_strip_t_esw"),
            Map.entry("t_new",    "painters_tape_strip_t_new"),
            Map.entry("t_nse",    "painters_tape_strip_t_nse"),
            Map.entry("t_nsw",    "painters_tape_strip_t_nsw"),
            Map.entry("cross",    "painters_tape_strip_cross")
    );

    /** Block templates that get a recolored texture per dye. */
    private static final List<String> ENTITY_VARIANTS = List.of(
            "painters_tape_1x1",
            "painters_tape_1x2",
            "painters_tape_2x1",
            "painters_tape_2x2",
            "painters_tape_2x3",
            "painters_tape_3x3"
    );

    /**
     * Stays null until generate returns normally once; it is read and written only inside the
     * synchronized refreshAndGet.
     */
    private static Map<ResourceLocation, byte[]> cached;

    private PaintersTapeDyePackGenerator() {}

    /**
     * The DyeColor name matching the given diffuse RGB, or {@code null}
     * if the color isn't a known dye.
     */
    @Nullable
    public static String getDyeNameByColor(int rgb) {
        // Only the low 24 bits are compared, so a color carrying an alpha byte such as 0xFF in the
        // top bits resolves the same as its bare RGB value.
        return DYE_NAME_BY_DIFFUSE_RGB.get(rgb & 0xFFFFFF);
    }

    /** Lazy + cached for the lifetime of the client. Reloads return the cache. */
    public static synchronized Map<ResourceLocation, byte[]> refreshAndGet() {
        // The null check is the only gate: once a map has been cached, later calls return it
        // without touching the resource manager again.
        if (cached == null) {
            // If generation fails, serve nothing this time rather than throwing;
            // the cache stays empty so the next call tries again.
            try {
                // The resource manager may be unavailable; generation copes with null.
                ResourceManager rm = null;
                // Any exception from getResourceManager leaves rm null. generate then uses only
                // fallback palettes and passes null on to the recolor and atlas-merge calls.
                try { rm = Minecraft.getInstance().getResourceManager(); }
                catch (Exception ignored) {}
                // The cache is assigned only when generate returns normally, so a RuntimeException
                // leaves it null for the next attempt.
                cached = generate(rm);
            } catch (RuntimeException e) {
                LOGGER.warn("Failed to generate dyed painter's tape assets this reload - "
                        + "serving nothing this time", e);
                // This empty map is returned but not cached.
                return Map.of();
            }
        }
        return cached;
    }

    /**
     * Each call builds a fresh map and JSON object; nothing is shared with earlier calls except
     * the reverse-color map.
     */
    private static Map<ResourceLocation, byte[]> generate(@Nullable ResourceManager rm) {
        Map<ResourceLocation, byte[]> files = new HashMap<>();
        JsonObject lang = new JsonObject();

        // Detected dye items by name; the loop below walks DyeColor.values().
        Map<String, net.minecraft.world.item.Item> detectedDyes = DyePaletteSource.detectDyes();

        // ── Shared palette key strip. ──
        files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/palette/tape_palette_key.png"),
                KEY.createKeyStripPngBytes());

        // ── Templates for the multi-tint atlas permutations. ──
        List<ResourceLocation> atlasTemplateTextures = new ArrayList<>();
        // Atlas templates are the two item textures plus one block texture per SHAPE_TO_TEXTURE
        // value, which gives 19 locations for the 17 shapes.
        atlasTemplateTextures.add(ResourceLocation.fromNamespaceAndPath("extractrooms", "item/painters_tape"));
        atlasTemplateTextures.add(ResourceLocation.fromNamespaceAndPath("extractrooms", "item/painters_tape_strip"));
        for (String texName : SHAPE_TO_TEXTURE.values()) {
            atlasTemplateTextures.add(ResourceLocation.fromNamespaceAndPath("extractrooms", "block/" + texName));
        }

        // The LinkedHashMap keeps permutations in DyeColor order for the atlas source.
        Map<String, ResourceLocation> permutations = new LinkedHashMap<>();

        for (DyeColor d : DyeColor.values()) {
            String colorName = d.getName();
            String prettyName = DyeColorHelper.toTitleCase(colorName);
            // This writes the same key and value the static initializer already stored, so the
            // map's contents do not change.
            DYE_NAME_BY_DIFFUSE_RGB.put(d.getTextureDiffuseColor() & 0xFFFFFF, colorName);

            net.minecraft.world.item.Item dyeItem = detectedDyes.get(colorName);
            // Extraction is tried only when both the detected dye item and the resource manager
            // are present; either missing, or extraction returning null, sends control to the
            // fallback below.
            ColorPalette palette = (dyeItem != null && rm != null)
                    ? DyePaletteSource.extractPalette(rm, colorName, dyeItem, 30f)
                    : null;
            // After this line palette is never null, so the strip and recolor calls below can use
            // it directly.
            if (palette == null) palette = DyePaletteSource.fallbackDyePalette(d);

            // Per-dye palette strip.
            files.put(ResourceLocation.fromNamespaceAndPath("extractrooms",
                    "textures/palette/tape_" + colorName + ".png"), palette.createStripPngBytes());

            // Atlas permutation for this dye.
            permutations.put(colorName,
                    ResourceLocation.fromNamespaceAndPath("extractrooms", "palette/tape_" + colorName));

            // Entity variants: recolor each template with this dye's palette.
            for (String variantName : ENTITY_VARIANTS) {
                // Each dye recolors the same six entity-variant templates, swapping KEY colors for
                // this dye's palette.
                ResourceLocation templateLoc = ResourceLocation.fromNamespaceAndPath(
                        "extractrooms", "block/" + variantName);
                byte[] recolored = net.lorbenix.milkywaylib.client.palette.MultiTintAtlasBuilder.recolorTextureBytes(
                        rm, templateLoc, KEY, palette,
                        PaintersTapeDyePackGenerator.class.getClassLoader());
                // A null recolor result is skipped quietly, so that variant simply has no texture
                // for this dye.
                if (recolored != null) {
                    files.put(ResourceLocation.fromNamespaceAndPath("extractrooms",
                            "textures/block/" + variantName + "_" + colorName + ".png"), recolored);
                }
            }

            // Item models (tape + precut strip).
            putItemModel(files, colorName + "_painters_tape",
                    "extractrooms:item/painters_tape_" + colorName);
            // Both item models name their texture as the template name followed by the color, the
            // same template-plus-color pattern the strip block models use.
            putItemModel(files, colorName + "_painters_tape_strip",
                    "extractrooms:item/painters_tape_strip_" + colorName);

            // Strip block models — one per shape.
            for (var entry : SHAPE_TO_TEXTURE.entrySet()) {
                // Example for red: the corner_ne entry yields model
                // painters_tape_strip_corner_ne_red with texture
                // block/painters_tape_strip_line_sw_red.
                String formName = "painters_tape_strip_" + entry.getKey();
                String texName = entry.getValue();
                putBlockModel(files, formName + "_" + colorName,
                        "extractrooms:block/" + texName + "_" + colorName);
            }
            // Vertical face — own parent model (block/painters_tape_strip_up).
            putUpBlockModel(files, "painters_tape_strip_up_" + colorName,
                    "extractrooms:block/painters_tape_strip_line_v_" + colorName);

            // Per-dye blockstate.
            putBlockState(files, colorName,
                    colorName);

            // Lang entries.
            lang.addProperty("item.extractrooms." + colorName + "_painters_tape",
                    prettyName + " Painters Tape");
            // The strip's block key and item key get the same English name.
            lang.addProperty("block.extractrooms." + colorName + "_painters_tape_strip",
                    prettyName + " Painters Tape Strip");
            lang.addProperty("item.extractrooms." + colorName + "_painters_tape_strip",
                    prettyName + " Painters Tape Strip");
        }

        // One merged blocks atlas holding the permutations of every dye.
        net.lorbenix.milkywaylib.client.palette.MultiTintAtlasBuilder.PermutationsSource source =
                new net.lorbenix.milkywaylib.client.palette.MultiTintAtlasBuilder.PermutationsSource(
                        KEY_LOCATION, atlasTemplateTextures, permutations);
        // The atlas goes under the minecraft namespace as atlases/blocks.json, built from rm
        // (possibly null) and this one permutation source that covers every dye.
        files.put(ResourceLocation.withDefaultNamespace("atlases/blocks.json"),
                net.lorbenix.milkywaylib.client.palette.MultiTintAtlasBuilder.mergeBlocksJson(
                        rm, List.of(source)));

        // English lang entries.
        files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "lang/en_us.json"),
                toBytes(lang));

        // The caller gets back this mutable HashMap and caches it as is.
        return files;
    }

    // ── JSON writers ────────────────────────────────────────────────────

    private static void putItemModel(Map<ResourceLocation, byte[]> files, String path, String texture) {
        // Writes models/item/<path>.json with the item/generated parent and a single layer0
        // texture.
        JsonObject model = new JsonObject();
        model.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", texture);
        model.add("textures", textures);
        files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "models/item/" + path + ".json"),
                toBytes(model));
    }

    /**
     * Strip block models share the painters_tape_strip_base parent and differ only in the texture
     * variable, rendered as cutout.
     */
    private static void putBlockModel(Map<ResourceLocation, byte[]> files, String path, String texture) {
        JsonObject model = new JsonObject();
        model.addProperty("parent", "extractrooms:block/painters_tape_strip_base");
        model.addProperty("render_type", "minecraft:cutout");
        JsonObject textures = new JsonObject();
        textures.addProperty("texture", texture);
        model.add("textures", textures);
        files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "models/block/" + path + ".json"),
                toBytes(model));
    }

    /**
     * Same as putBlockModel but with the up parent, and it also sets particle to the strip
     * texture.
     */
    private static void putUpBlockModel(Map<ResourceLocation, byte[]> files, String path, String texture) {
        JsonObject model = new JsonObject();
        model.addProperty("parent", "extractrooms:block/painters_tape_strip_up");
        model.addProperty("render_type", "minecraft:cutout");
        JsonObject textures = new JsonObject();
        textures.addProperty("texture", texture);
        textures.addProperty("particle", texture);
        model.add("textures", textures);
        files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "models/block/" + path + ".json"),
                toBytes(model));
    }

    /**
     * resourcePath picks the blockstate file name and colorSuffix picks the model names; generate
     * passes the color name for both.
     */
    private static void putBlockState(Map<ResourceLocation, byte[]> files, String resourcePath, String colorSuffix) {
        JsonObject root = new JsonObject();
        JsonArray multipart = new JsonArray();

        // shape models look like: extractrooms:block/painters_tape_strip_<shape>_<colorSuffix>

        addPart(multipart, "dot_" + colorSuffix,
                Map.of("north", "none", "east", "none", "south", "none", "west", "none"), null);
        // In a multipart when clause, side|up matches either value. The dot part above matches
        // only when all four sides are none, and each of these parts needs its listed sides set
        // and the others none.
        addPart(multipart, "line_n_" + colorSuffix,
                Map.of("north", "side|up", "east", "none", "south", "none", "west", "none"), null);
        addPart(multipart, "line_e_" + colorSuffix,
                Map.of("north", "none", "east", "side|up", "south", "none", "west", "none"), null);
        addPart(multipart, "line_s_" + colorSuffix,
                Map.of("north", "none", "east", "none", "south", "side|up", "west", "none"), null);
        addPart(multipart, "line_w_" + colorSuffix,
                Map.of("north", "none", "east", "none", "south", "none", "west", "side|up"), null);
        addPart(multipart, "line_v_" + colorSuffix,
                Map.of("north", "side|up", "east", "none", "south", "side|up", "west", "none"), null);
        addPart(multipart, "line_h_" + colorSuffix,
                Map.of("north", "none", "east", "side|up", "south", "none", "west", "side|up"), null);
        addPart(multipart, "corner_ne_" + colorSuffix,
                Map.of("north", "side|up", "east", "side|up", "south", "none", "west", "none"), null);
        addPart(multipart, "corner_se_" + colorSuffix,
                Map.of("north", "none", "east", "side|up", "south", "side|up", "west", "none"), null);
        addPart(multipart, "corner_sw_" + colorSuffix,
                Map.of("north", "none", "east", "none", "south", "side|up", "west", "side|up"), null);
        addPart(multipart, "corner_nw_" + colorSuffix,
                Map.of("north", "side|up", "east", "none", "south", "none", "west", "side|up"), null);
        addPart(multipart, "t_esw_" + colorSuffix,
                Map.of("north", "none", "east", "side|up", "south", "side|up", "west", "side|up"), null);
        addPart(multipart, "t_nse_" + colorSuffix,
                Map.of("north", "side|up", "east", "side|up", "south", "side|up", "west", "none"), null);
        addPart(multipart, "t_nsw_" + colorSuffix,
                Map.of("north", "side|up", "east", "none", "south", "side|up", "west", "side|up"), null);
        addPart(multipart, "t_new_" + colorSuffix,
                Map.of("north", "side|up", "east", "side|up", "south", "none", "west", "side|up"), null);
        addPart(multipart, "cross_" + colorSuffix,
                Map.of("north", "side|up", "east", "side|up", "south", "side|up", "west", "side|up"), null);

        // Vertical face: each orientation is a distinct part with the same model
        // plus a Y rotation aligned with the wall the strip points along.
        addPart(multipart, "up_" + colorSuffix, Map.of("north", "up"), 0);
        // Several parts can apply at once. With north=up and the others none, both line_n (up
        // satisfies side|up) and the unrotated north up part match.
        addPart(multipart, "up_" + colorSuffix, Map.of("south", "up"), 180);
        // East uses a 90° Y rotation and west uses 270°; rotating the model keeps the strip
        // aligned with its wall.
        addPart(multipart, "up_" + colorSuffix, Map.of("east",  "up"), 90);
        addPart(multipart, "up_" + colorSuffix, Map.of("west",  "up"), 270);

        root.add("multipart", multipart);
        // An empty resourcePath gives the plain painters_tape_strip.json; otherwise red, for
        // example, gives red_painters_tape_strip.json.
        String stateFile = resourcePath.isEmpty()
                ? "painters_tape_strip.json"
                : resourcePath + "_painters_tape_strip.json";
        files.put(ResourceLocation.fromNamespaceAndPath("extractrooms", "blockstates/" + stateFile),
                toBytes(root));
    }

    /**
     * Adds a single multipart entry whose model is painters_tape_strip_ plus shapeWithSuffix.
     */
    private static void addPart(JsonArray multipart, String shapeWithSuffix,
                                Map<String, String> when, Integer yRot) {
        JsonObject part = new JsonObject();
        JsonObject whenObj = new JsonObject();
        // Every condition is copied as a string property, so only exact state values or
        // |-separated alternatives can be expressed.
        when.forEach(whenObj::addProperty);
        part.add("when", whenObj);
        JsonObject apply = new JsonObject();
        apply.addProperty("model", "extractrooms:block/painters_tape_strip_" + shapeWithSuffix);
        // A null or zero yRot adds neither a rotation nor uvlock, so the north up part and every
        // flat shape part are left unrotated.
        if (yRot != null && yRot != 0) {
            apply.addProperty("y", yRot);
            // uvlock is set only together with a rotation, so textures stay fixed in world
            // orientation when the model is turned.
            apply.addProperty("uvlock", true);
        }
        part.add("apply", apply);
        multipart.add(part);
    }

    /**
     * Serialises compact JSON and encodes it as UTF-8; every generated JSON file goes through
     * here.
     */
    private static byte[] toBytes(JsonObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
