// Stand-in for Minecraft 1.21.1's RegistryAccess: the built-in registries plus the server's data registries; only what Extractrooms calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceLocation, Registry<?>> dataRegistries = new HashMap<>();

    /** The registry for the key: a built-in one, else this access's data registry (made empty on first use, filled from data packs). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> builtIn = BuiltInRegistries.REGISTRY.get(key.location());
        if (builtIn != null) return (Registry<E>) builtIn;
        return (Registry<E>) dataRegistries.computeIfAbsent(key.location(), k -> new Registry(key, null));
    }

    @Override public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.of(this.<T>registryOrThrow(key).asLookup());
    }
}
