/*
 * Reads room templates on each data reload. Every JSON object found under the configured data
 * folder names a gzip-compressed structure NBT file. That file's non-air blocks and block-entity
 * tags go into a RoomTemplate, together with the JSON's weight, type, biomes, opening mask,
 * cluster limits and flags. apply builds all lookup tables from scratch and then publishes them in
 * a single write to the volatile loaded field, so the query methods see either the previous
 * snapshot or the new one whole. Templates are indexed by structure id, by lower-cased type, and
 * by every mask listed in "openings". An entry that throws is logged with its file name and
 * skipped, and the reload goes on.
 */
package net.lorbenix.milkywaylib.worldgen;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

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
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads room templates from {@code data/<ns>/<folder>/*.json}; each names a structure file
 * ({@code "nbt"}: {@code ns:path} is read from {@code data/ns/structures/path.nbt}).
 *
 * <p>The returned collections are unmodifiable and stay the same instances until the next reload,
 * so callers may cache by identity.
 */
public class RoomTemplateManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("milkywaylib/RoomTemplates");
    /**
     * Top-level keys that load reads itself; every other top-level key is copied into the
     * template's extra object.
     */
    private static final Set<String> KNOWN_KEYS = Set.of("nbt", "weight", "type", "biomes", "openings", "opening_mask",
            "min_cluster_size", "max_cluster_size", "allow_tall", "allow_standard", "extra");

    /**
     * One complete snapshot of the lookup tables; a reload replaces it as a whole and does not
     * change it after publishing.
     */
    private record Loaded(List<RoomTemplate> all, Map<ResourceLocation, RoomTemplate> byId,
                          Map<Integer, List<RoomTemplate>> byMask, Map<String, List<RoomTemplate>> byType) {}

    private final String folder;
    /**
     * Starts as an empty snapshot, so queries before the first reload get empty lists, or null
     * from getById, instead of failing.
     */
    private volatile Loaded loaded = new Loaded(List.of(), Map.of(), Map.of(), Map.of());

    public RoomTemplateManager(String dataFolder) {
        super(new Gson(), dataFolder);
        this.folder = dataFolder;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        List<RoomTemplate> all = new ArrayList<>();
        Map<ResourceLocation, RoomTemplate> byId = new HashMap<>();
        Map<Integer, List<RoomTemplate>> byMask = new HashMap<>();
        Map<String, List<RoomTemplate>> byType = new HashMap<>();
        // If two files name the same structure, both stay in the full list and the type list,
        // while byId keeps whichever is processed last.
        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                RoomTemplate t = load(json, manager);
                if (t == null) continue;
                all.add(t);
                byId.put(t.id(), t);
                byType.computeIfAbsent(t.type(), k -> new ArrayList<>()).add(t);
                // A template is filed under each mask it lists: ["N", "NS"] puts it in the lists
                // for 1 and 3. This index ignores opening_mask.
                for (JsonElement opening : GsonHelper.getAsJsonArray(json, "openings", new JsonArray())) {
                    byMask.computeIfAbsent(parseMask(opening.getAsString()), k -> new ArrayList<>()).add(t);
                }
            } catch (Exception e) {
                // Only the message is logged, without a stack trace; the remaining files still
                // load.
                LOGGER.error("Failed to load {} template {}: {}", folder, entry.getKey(), e.getMessage());
            }
        }
        // Wrapped so that getForMask and getByType hand out lists that callers cannot modify.
        byMask.replaceAll((k, v) -> Collections.unmodifiableList(v));
        byType.replaceAll((k, v) -> Collections.unmodifiableList(v));
        loaded = new Loaded(Collections.unmodifiableList(all), byId, byMask, byType);
        LOGGER.info("Loaded {} {} template(s)", all.size(), folder);
    }

    public Collection<RoomTemplate> allTemplates() {
        return loaded.all();
    }

    @Nullable
    public RoomTemplate getById(ResourceLocation id) {
        return loaded.byId().get(id);
    }

    /** Templates listing this opening mask among their {@code "openings"}; empty if none. */
    public List<RoomTemplate> getForMask(int mask) {
        // Mask bits are N=1, S=2, E=4, W=8, so a room open to the north and east is looked up with
        // 5.
        return loaded.byMask().getOrDefault(mask, List.of());
    }

    /** Templates of the given type ("standard", "exit", ...); empty if none. */
    public List<RoomTemplate> getByType(String type) {
        // Lower-cased here as at load time, so "Exit" finds templates declared as "EXIT" or
        // "exit".
        return loaded.byType().getOrDefault(type.toLowerCase(Locale.ROOT), List.of());
    }

    @Nullable
    private static RoomTemplate load(JsonObject json, ResourceManager manager) throws Exception {
        // A missing "nbt" key throws, and apply logs it; a value without a namespace gets the
        // minecraft namespace.
        ResourceLocation id = ResourceLocation.parse(GsonHelper.getAsString(json, "nbt"));
        // "mymod:rooms/hall" becomes mymod:structures/rooms/hall.nbt.
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "structures/" + id.getPath() + ".nbt");
        Optional<Resource> res = manager.getResource(file);
        // Returning null makes apply skip the template with only this warning, not an error.
        if (res.isEmpty()) {
            LOGGER.warn("Room template '{}' references missing structure file '{}'", id, file);
            return null;
        }
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
        try (InputStream in = res.get().open()) {
            // The file must be gzip-compressed NBT; no size limit is applied while reading.
            readStructure(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()), blocks, blockEntities);
        }

        List<String> biomes = new ArrayList<>();
        for (JsonElement b : GsonHelper.getAsJsonArray(json, "biomes", new JsonArray())) biomes.add(b.getAsString());
        JsonElement forced = json.get("opening_mask");
        // Absent gives -1; a number is taken as the mask itself; a string is parsed like an
        // openings entry, so "SW" gives 2 | 8 = 10.
        int openingMask = forced == null ? -1
                : forced.getAsJsonPrimitive().isNumber() ? forced.getAsInt() : parseMask(forced.getAsString());

        JsonObject extra = new JsonObject();
        // Unknown top-level keys are gathered first, then the members of the "extra" object are
        // added and replace any top-level key of the same name.
        json.entrySet().stream().filter(e -> !KNOWN_KEYS.contains(e.getKey())).forEach(e -> extra.add(e.getKey(), e.getValue()));
        GsonHelper.getAsJsonObject(json, "extra", new JsonObject()).entrySet().forEach(e -> extra.add(e.getKey(), e.getValue()));

        // Defaults are weight 1, type "standard", min and max cluster size 1, and both allow flags
        // true.
        return new RoomTemplate(id,
                GsonHelper.getAsInt(json, "weight", 1),
                GsonHelper.getAsString(json, "type", "standard").toLowerCase(Locale.ROOT),
                extra,
                List.copyOf(biomes),
                Collections.unmodifiableMap(blocks),
                Collections.unmodifiableMap(blockEntities),
                openingMask,
                GsonHelper.getAsInt(json, "min_cluster_size", 1),
                GsonHelper.getAsInt(json, "max_cluster_size", 1),
                GsonHelper.getAsBoolean(json, "allow_tall", true),
                GsonHelper.getAsBoolean(json, "allow_standard", true));
    }

    /** "*" = all four openings; otherwise the letters N, S, E, W. */
    private static int parseMask(String openings) {
        // Only the exact string "*" means all four; anything else is scanned for letters.
        if (openings.equals("*")) return 0xF;
        String s = openings.toUpperCase(Locale.ROOT);
        // Case and order don't matter and other characters are ignored, so "sn" gives 3 and an
        // empty string gives 0.
        return (s.contains("N") ? 1 : 0) | (s.contains("S") ? 2 : 0) | (s.contains("E") ? 4 : 0) | (s.contains("W") ? 8 : 0);
    }

    /** Structure NBT: a "palette" of states and "blocks" entries (pos, state index, optional block entity nbt). */
    private static void readStructure(CompoundTag root, Map<BlockPos, BlockState> blocks, Map<BlockPos, CompoundTag> blockEntities) {
        ListTag paletteTag = root.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        // Palette order matters: block entries refer to states by their index in this list.
        for (int i = 0; i < paletteTag.size(); i++) palette.add(readState(paletteTag.getCompound(i)));
        ListTag blocksTag = root.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag b = blocksTag.getCompound(i);
            // An index outside the palette throws, which fails the whole template.
            BlockState state = palette.get(b.getInt("state"));
            // Air is dropped, so the block map holds only non-air states, and a block-entity tag
            // at an air position is discarded too.
            if (state.isAir()) continue;
            ListTag p = b.getList("pos", Tag.TAG_INT);
            BlockPos pos = new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2));
            blocks.put(pos, state);
            if (b.contains("nbt", Tag.TAG_COMPOUND)) blockEntities.put(pos, b.getCompound("nbt"));
        }
    }

    private static BlockState readState(CompoundTag tag) {
        // An unregistered name yields the registry's default block, air, so its block entries are
        // later dropped; a malformed name throws.
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name")));
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> prop = block.getStateDefinition().getProperty(key);
            // Property names the block does not define are ignored and keep their default value.
            if (prop != null) state = withValue(state, prop, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> prop, String value) {
        // The type parameter ties the parsed value to the property so that setValue accepts it; a
        // value the property cannot parse leaves the state unchanged.
        return prop.getValue(value).map(v -> state.setValue(prop, v)).orElse(state);
    }
}
