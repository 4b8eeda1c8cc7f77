/*
 * Resolves which texture an entity renders with from a per-type JSON file on the class path.
 * getTexture looks up the type's id and reads and caches the file once through read. It tries the
 * lower-cased custom name against the named map, then hashes the UUID into the variant list. With
 * neither a match nor a list, it returns the fallback.
 */
package net.lorbenix.milkywaylib.entity.variant;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Texture variants per entity type, read from the mod's own files
 * {@code assets/<ns>/mob_variants/<entity path>.json} on the class path, so the client and the
 * server (which maps textures to drops) always agree. A custom name listed under {@code "named"}
 * picks its texture (ignoring case); otherwise the entity's UUID picks one of {@code "variants"}.
 */
public final class MobVariantAPI {
    private MobVariantAPI() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("milkywaylib/MobVariants");

    /**
     * byName keys are lower-cased at read time to match the lower-cased lookup.
     */
    private record Variants(List<ResourceLocation> byUuid, Map<String, ResourceLocation> byName) {}

    /**
     * Shared empty result for missing or unreadable files; it is cached too, so a bad file is not
     * read again.
     */
    private static final Variants NONE = new Variants(List.of(), Map.of());
    private static final Map<ResourceLocation, Variants> CACHE = new ConcurrentHashMap<>();

    public static ResourceLocation getTexture(Entity entity, ResourceLocation fallback) {
        String name = entity.hasCustomName() ? entity.getCustomName().getString() : null;
        return getTexture(entity.getType(), entity.getUUID(), name, fallback);
    }

    public static ResourceLocation getTexture(EntityType<?> type, UUID uuid, @Nullable String customName, ResourceLocation fallback) {
        Variants v = CACHE.computeIfAbsent(BuiltInRegistries.ENTITY_TYPE.getKey(type), MobVariantAPI::read);
        if (customName != null) {
            // Name matching ignores case: Ember and EMBER both find the key ember.
            ResourceLocation named = v.byName().get(customName.toLowerCase(Locale.ROOT));
            if (named != null) return named;
        }
        if (v.byUuid().isEmpty()) return fallback;
        // floorMod keeps the index in range for negative bits: bits -7 with 3 variants give 2. The
        // same UUID always picks the same texture.
        return v.byUuid().get(Math.floorMod(uuid.getLeastSignificantBits(), v.byUuid().size()));
    }

    private static Variants read(ResourceLocation typeId) {
        String path = "assets/" + typeId.getNamespace() + "/mob_variants/" + typeId.getPath() + ".json";
        // Read through the class loader rather than resource packs, so every side sees the same
        // bundled file.
        try (InputStream in = MobVariantAPI.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return NONE;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<ResourceLocation> byUuid = new ArrayList<>();
            if (json.has("variants")) {
                for (JsonElement e : json.getAsJsonArray("variants")) byUuid.add(ResourceLocation.parse(e.getAsString()));
            }
            Map<String, ResourceLocation> byName = new HashMap<>();
            if (json.has("named")) {
                json.getAsJsonObject("named").entrySet().forEach(e ->
                        byName.put(e.getKey().toLowerCase(Locale.ROOT), ResourceLocation.parse(e.getValue().getAsString())));
            }
            // Immutable copies, as the cached value is shared across threads.
            return new Variants(List.copyOf(byUuid), Map.copyOf(byName));
        } catch (Exception e) {
            // Any failure, from bad JSON to a bad resource id, is logged and yields no variants,
            // so getTexture falls back.
            LOGGER.error("Bad mob variant file {}: {}", path, e.getMessage());
            return NONE;
        }
    }
}
