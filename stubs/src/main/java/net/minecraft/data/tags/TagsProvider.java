// Stand-in for Minecraft 1.21.1's TagsProvider (NeoForge form): builds tag files data/<ns>/tags/<registry>/<path>.json; only what Extractrooms calls.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    /** Each tag's entries as written: "ns:id", "#ns:tag" or an optional id. */
    private final Map<ResourceLocation, JsonArray> builders = new LinkedHashMap<>();

    protected TagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey, CompletableFuture<HolderLookup.Provider> lookupProvider,
                           String modId, ExistingFileHelper existingFileHelper) {
        // The modId and existingFileHelper arguments are ignored, so referenced entries and tags
        // are never checked for existence, where the game's provider throws on missing references.
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/" + registryKey.location().getPath());
        this.lookupProvider = lookupProvider;
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender<T> tag(TagKey<T> tag) { return new TagAppender<>(builders.computeIfAbsent(tag.location(), k -> new JsonArray())); }

    /** The tags built so far, for a provider that extends them (an item tags provider copying block tags). */
    public CompletableFuture<TagLookup<T>> contentsGetter() {
        // Completes at once with whatever tags exist yet, which is none before run calls addTags;
        // the game's future completes only after this provider has built its tags.
        return CompletableFuture.completedFuture(tag -> Optional.ofNullable(builders.get(tag.location())));
    }

    @Override public CompletableFuture<?> run(CachedOutput output) {
        return lookupProvider.thenCompose(provider -> {
            addTags(provider);
            List<CompletableFuture<?>> saves = new ArrayList<>();
            builders.forEach((id, values) -> {
                JsonObject json = new JsonObject();
                json.add("values", values);
                saves.add(DataProvider.saveStable(output, json, pathProvider.json(id)));
            });
            return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
        });
    }

    public interface TagLookup<T> extends Function<TagKey<T>, Optional<JsonArray>> {}

    public static class TagAppender<T> {
        protected final JsonArray values;

        protected TagAppender(JsonArray values) { this.values = values; }

        public TagAppender<T> addTag(TagKey<T> tag) { values.add("#" + tag.location()); return this; }
        public TagAppender<T> addOptional(ResourceLocation id) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id.toString());
            o.addProperty("required", false);
            values.add(o);
            return this;
        }
    }
}
