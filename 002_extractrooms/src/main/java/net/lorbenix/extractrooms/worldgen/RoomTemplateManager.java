/*
 * Rebuilds the room template indexes from JSON resources under "backrooms_room" on every resource
 * reload, and shares them through the single INSTANCE. apply clears both maps, then loadTemplate
 * reads each JSON's nbt id, weight and openings and loads the matching structures/<path>.nbt file.
 * parseStructureNbt turns that file's palette and block list into position-to-state and
 * position-to-block-entity maps, and loadTemplate then stores the template by id and under each of
 * its opening masks. Callers look up candidates with getFor and choose one with weightedPick.
 */
package net.lorbenix.extractrooms.worldgen;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomTemplateManager extends SimpleJsonResourceReloadListener {

    public static final RoomTemplateManager INSTANCE = new RoomTemplateManager();

    private static final Logger LOGGER = LoggerFactory.getLogger("extractrooms/RoomTemplates");

    /**
     * Keys are 4-bit masks (N=1, S=2, E=4, W=8). A template is added once per distinct mask it
     * lists, because the masks are collected in a set.
     */
    private final Map<Integer, List<RoomTemplate>> byMask = new HashMap<>();
    /**
     * Two JSON files naming the same nbt id leave only the later one here, but both stay in the
     * byMask lists.
     */
    private final Map<ResourceLocation, RoomTemplate> byId = new HashMap<>();

    private RoomTemplateManager() {
        super(new GsonBuilder().create(), "backrooms_room");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objects,
                         ResourceManager manager, ProfilerFiller profiler) {
        // Clearing first makes each reload start from nothing, so templates removed from the data
        // are dropped.
        byMask.clear();
        byId.clear();
        int loaded = 0;

        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            // A per-entry try lets one malformed JSON be logged and skipped without aborting the
            // reload. An entry whose nbt file is missing returns normally and is still counted in
            // loaded.
            try {
                loadTemplate(entry.getValue().getAsJsonObject(), manager);
                loaded++;
            } catch (Exception e) {
                LOGGER.error("Failed to load backrooms_room template {}: {}", entry.getKey(), e.getMessage());
            }
        }

        LOGGER.info("Loaded {} backrooms room template(s)", loaded);
    }

    // -----------------------------------------------------------------------

    private void loadTemplate(JsonObject json, ResourceManager manager) throws Exception {
        ResourceLocation nbtId = ResourceLocation.parse(json.get("nbt").getAsString());
        // Weight defaults to 1 when the key is absent.
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;

        // Açıklık maskeleri (ör. "*" = tüm yönler)
        Set<Integer> masks = new HashSet<>();
        JsonArray openings = json.getAsJsonArray("openings");
        for (JsonElement opening : openings) {
            String s = opening.getAsString();
            // "*" maps only to the exact mask 0xF (all four openings), not to every mask.
            if (s.equals("*")) { masks.add(0xF); continue; }
            // Example: "NE" gives 0x1 | 0x4 = 5.
            masks.add(parseMask(s));
        }

        // NBT dosyasını okuyun: ResourceLocation "file/name" → "namespace:structures/file/name.nbt"
        ResourceLocation fileLoc = ResourceLocation.fromNamespaceAndPath(
            nbtId.getNamespace(),
            "structures/" + nbtId.getPath() + ".nbt"
        );

        // Example: an nbt id "extractrooms:rooms/a" resolves to
        // "extractrooms:structures/rooms/a.nbt".
        Optional<Resource> res = manager.getResource(fileLoc);
        if (res.isEmpty()) {
            LOGGER.warn("backrooms_room '{}' references missing nbt file '{}'", nbtId, fileLoc);
            return;
        }

        Map<BlockPos, BlockState> blocks = new HashMap<>();
        Map<BlockPos, CompoundTag> beData = new HashMap<>();

        // The file is read as gzip-compressed NBT with no size limit, and try-with-resources
        // closes the stream even if parsing throws.
        try (InputStream stream = res.get().open()) {
            CompoundTag structure = NbtIo.readCompressed(stream, NbtAccounter.unlimitedHeap());
            parseStructureNbt(structure, blocks, beData);
        }

        RoomTemplate tmpl = new RoomTemplate(nbtId, weight,
            Collections.unmodifiableMap(blocks),
            Collections.unmodifiableMap(beData));

        // Registration happens only after parsing finishes, so a read error leaves no partial
        // template in either map.
        byId.put(nbtId, tmpl);
        for (int mask : masks) {
            byMask.computeIfAbsent(mask, k -> new ArrayList<>()).add(tmpl);
        }
    }

    // -----------------------------------------------------------------------
    // Sorgu API'si
    // -----------------------------------------------------------------------

    public Collection<RoomTemplate> allTemplates() {
        return byId.values();
    }

    public RoomTemplate getById(ResourceLocation id) {
        return byId.get(id);
    }

    /** Belirtilen açıklık maskesiyle eşleşen odalar. Eşleşme yoksa boş liste döndürür. */
    public List<RoomTemplate> getFor(int openingMask) {
        // On a match this returns the internal list itself, not a copy.
        return byMask.getOrDefault(openingMask, List.of());
    }

    /**
     * Verilen adaylar listesinden ağırlıklı rastgele bir oda şablonunu seçer.
     * Toplam ağırlık 0 ise ilk adayı döndürür.
     */
    public RoomTemplate weightedPick(List<RoomTemplate> candidates, RandomSource rand) {
        // Example: weights 3 and 1 give total 4. A roll of 0–2 lands in the first template (acc 3)
        // and a roll of 3 lands in the second (acc 4). Zero-weight templates are chosen only
        // through the all-zero fallback.
        int total = 0;
        for (RoomTemplate t : candidates) total += t.weight();
        if (total == 0) return candidates.get(0); // hepsi ağırlık 0 — geri dönüş
        int roll = rand.nextInt(total);
        int acc = 0;
        for (RoomTemplate t : candidates) {
            acc += t.weight();
            if (roll < acc) return t;
        }
        // With non-negative weights the final acc equals total and roll is below it, so the loop
        // returns before this line.
        throw new AssertionError("weightedPick: roll=" + roll + " >= total=" + total);
    }

    // -----------------------------------------------------------------------
    // NBT çözümleme
    // -----------------------------------------------------------------------

    private static void parseStructureNbt(CompoundTag root,
                                          Map<BlockPos, BlockState> blocks,
                                          Map<BlockPos, CompoundTag> beData) {
        ListTag paletteTag = root.getList("palette", Tag.TAG_COMPOUND);
        ListTag blocksTag  = root.getList("blocks",  Tag.TAG_COMPOUND);

        // Palet durumlarını önceden çözümleyin
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(parseBlockState(paletteTag.getCompound(i)));
        }

        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag b = blocksTag.getCompound(i);
            BlockState state = palette.get(b.getInt("state"));
            // Air entries are not stored, so the blocks map holds only non-air states.
            if (state.isAir()) continue;

            ListTag pos = b.getList("pos", Tag.TAG_INT);
            // Positions are taken as stored in the file, relative to the structure's own origin.
            BlockPos bp = new BlockPos(pos.getInt(0), pos.getInt(1), pos.getInt(2));
            blocks.put(bp, state);

            // Block entity data is kept under the same position as the block, and only when an
            // "nbt" compound is present.
            if (b.contains("nbt", Tag.TAG_COMPOUND)) {
                beData.put(bp, b.getCompound("nbt"));
            }
        }
    }

    private static BlockState parseBlockState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(
            ResourceLocation.parse(tag.getString("Name")));
        // The block registry falls back to air for unknown names, so unrecognized blocks become
        // air and are later skipped as air.
        if (block == Blocks.AIR) return Blocks.AIR.defaultBlockState();

        BlockState state = block.defaultBlockState();
        if (tag.contains("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag props = tag.getCompound("Properties");
            StateDefinition<Block, BlockState> def = block.getStateDefinition();
            for (String key : props.getAllKeys()) {
                // Property keys the block does not define are ignored.
                Property<?> prop = def.getProperty(key);
                if (prop != null) {
                    state = applyProperty(state, prop, props.getString(key));
                }
            }
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Comparable<T>> BlockState applyProperty(
            BlockState state, Property<T> prop, String value) {
        // getValue parses the string into the property's typed value. An unparseable value leaves
        // the state unchanged.
        return prop.getValue(value)
                   .map(v -> state.setValue(prop, v))
                   .orElse(state);
    }

    // -----------------------------------------------------------------------
    // Yardımcı
    // -----------------------------------------------------------------------

    private static int parseMask(String opening) {
        // Letters are tested with contains, so order and repeats do not matter: "SN" and "NS" both
        // give 3, and a string with none of the letters gives 0.
        int m = 0;
        if (opening.contains("N")) m |= 0x1;
        if (opening.contains("S")) m |= 0x2;
        if (opening.contains("E")) m |= 0x4;
        if (opening.contains("W")) m |= 0x8;
        return m;
    }
}
