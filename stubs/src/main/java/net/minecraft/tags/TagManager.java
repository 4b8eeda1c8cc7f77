// Stand-in for Minecraft 1.21.1's TagManager: on each reload, binds the built-in registries' tags from the data packs' tags/ folders.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

public class TagManager implements PreparableReloadListener {
    @Override
    public CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager manager, ProfilerFiller preparations, ProfilerFiller reload,
                                          Executor background, Executor game) {
        return barrier.wait(null).thenRunAsync(() -> BuiltInRegistries.REGISTRY.forEach(r -> load(manager, r)), game);
    }

    /** tags/item/..., tags/block/... for the game's registries, tags/NAMESPACE/PATH/... for others. */
    private static <T> void load(ResourceManager manager, Registry<T> registry) {
        ResourceLocation key = registry.key().location();
        String dir = "tags/" + (key.getNamespace().equals("minecraft") ? "" : key.getNamespace() + "/") + key.getPath();
        Map<ResourceLocation, JsonArray> files = new HashMap<>();
        // Only one file per tag is read and "replace" is ignored; Minecraft merges that tag's
        // files from every pack unless one sets replace.
        manager.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            try (Reader reader = resource.openAsReader()) {
                files.put(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(dir.length() + 1, path.length() - 5)),
                        JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        Map<ResourceLocation, List<Holder<T>>> resolved = new HashMap<>();
        for (ResourceLocation tag : files.keySet()) registry.bindTag(TagKey.create(registry.key(), tag), members(registry, files, resolved, tag));
    }

    /** Entries are ids (unknown ones left out, as optional entries are) or #tags. */
    private static <T> List<Holder<T>> members(Registry<T> registry, Map<ResourceLocation, JsonArray> files, Map<ResourceLocation, List<Holder<T>>> resolved, ResourceLocation tag) {
        if (resolved.containsKey(tag)) return resolved.get(tag);
        List<Holder<T>> out = new ArrayList<>();
        resolved.put(tag, out);
        for (JsonElement e : files.getOrDefault(tag, new JsonArray())) {
            String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
            if (id.startsWith("#")) out.addAll(members(registry, files, resolved, ResourceLocation.parse(id.substring(1))));
            else registry.getHolder(ResourceKey.create(registry.key(), ResourceLocation.parse(id))).ifPresent(out::add);
        }
        return out;
    }
}
