// Stand-in for Minecraft 1.21.1's IntrinsicHolderTagsProvider (NeoForge form): tags whose entries are given as values; only what Extractrooms calls.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class IntrinsicHolderTagsProvider<T> extends TagsProvider<T> {
    private final Function<T, ResourceKey<T>> keyExtractor;

    public IntrinsicHolderTagsProvider(PackOutput output, ResourceKey<? extends Registry<T>> registryKey, CompletableFuture<HolderLookup.Provider> lookupProvider,
                                       Function<T, ResourceKey<T>> keyExtractor, String modId, ExistingFileHelper existingFileHelper) {
        super(output, registryKey, lookupProvider, modId, existingFileHelper);
        this.keyExtractor = keyExtractor;
    }

    @Override protected IntrinsicTagAppender<T> tag(TagKey<T> tag) {
        TagAppender<T> plain = super.tag(tag);
        return new IntrinsicTagAppender<>(plain.values, keyExtractor);
    }

    public static class IntrinsicTagAppender<T> extends TagAppender<T> {
        private final Function<T, ResourceKey<T>> keyExtractor;

        IntrinsicTagAppender(JsonArray values, Function<T, ResourceKey<T>> keyExtractor) { super(values); this.keyExtractor = keyExtractor; }

        @SafeVarargs
        public final IntrinsicTagAppender<T> add(T... entries) {
            for (T e : entries) values.add(keyExtractor.apply(e).location().toString());
            return this;
        }
        @Override public IntrinsicTagAppender<T> addTag(TagKey<T> tag) { super.addTag(tag); return this; }
        @Override public IntrinsicTagAppender<T> addOptional(ResourceLocation id) { super.addOptional(id); return this; }
    }
}
