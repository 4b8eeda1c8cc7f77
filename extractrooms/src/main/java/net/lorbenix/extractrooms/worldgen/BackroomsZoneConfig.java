package net.lorbenix.extractrooms.worldgen;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Noise tuning zones for the Backrooms chunk generator. Loaded from JSON
 * files in the {@code backrooms_zone} data directory, each with a {@code "scale"}
 * and a {@code "threshold"} value, keyed by the file's resource path.
 *
 * Callers supply defaults that are used when no zone is configured for a key.
 */
public class BackroomsZoneConfig extends SimpleJsonResourceReloadListener {

    public static final BackroomsZoneConfig INSTANCE = new BackroomsZoneConfig();

    public record Zone(float scale, float threshold) {}

    /**
     * Each reload replaces the whole map, so readers see either the old set or the new one, never
     * a partial set.
     */
    private volatile Map<String, Zone> zones = Map.of();

    public BackroomsZoneConfig() {
        super(new GsonBuilder().create(), "backrooms_zone");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, Zone> loaded = new HashMap<>();
        for (var entry : resources.entrySet()) {
            // A non-object file, or a missing or non-numeric scale or threshold, throws before
            // zones is reassigned, so the previous zones stay in effect.
            JsonObject obj = entry.getValue().getAsJsonObject();
            float scale = GsonHelper.getAsFloat(obj, "scale");
            float threshold = GsonHelper.getAsFloat(obj, "threshold");
            // The key is the path alone, so files with the same path in different namespaces
            // overwrite each other.
            loaded.put(entry.getKey().getPath(), new Zone(scale, threshold));
        }
        this.zones = Map.copyOf(loaded);
    }

    /** Returns the configured zone for the given key, or a zone built from the defaults if absent. */
    public Zone get(String id, float defaultScale, float defaultThreshold) {
        Zone z = zones.get(id);
        // The fallback is built fresh on each call and is not stored.
        return z != null ? z : new Zone(defaultScale, defaultThreshold);
    }
}
