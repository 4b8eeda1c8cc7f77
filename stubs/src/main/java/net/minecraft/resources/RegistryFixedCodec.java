// Stand-in for Minecraft 1.21.1's RegistryFixedCodec: a registry entry written as its id, read through RegistryOps; only what Extractrooms calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public final class RegistryFixedCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registryKey;

    private RegistryFixedCodec(ResourceKey<? extends Registry<E>> registryKey) { this.registryKey = registryKey; }

    public static <E> RegistryFixedCodec<E> create(ResourceKey<? extends Registry<E>> registryKey) { return new RegistryFixedCodec<>(registryKey); }

    @Override public <T> DataResult<Holder<E>> parse(DynamicOps<T> ops, T input) {
        if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "Can't access registry " + registryKey);
        return ResourceLocation.CODEC.parse(ops, input).flatMap(id -> registryOps.<E>getter(registryKey)
                .flatMap(lookup -> lookup.get(ResourceKey.create(registryKey, id)))
                .<DataResult<Holder<E>>>map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Failed to get element " + id)));
    }

    /**
     * Any ops work and the holder's owner goes unchecked here, unlike Minecraft, which needs
     * RegistryOps that know this registry.
     */
    @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Holder<E> value) {
        return value.unwrapKey().map(k -> ResourceLocation.CODEC.encodeStart(ops, k.location()))
                .orElseGet(() -> DataResult.error(() -> "Unregistered holder in " + registryKey + ": " + value));
    }
}
