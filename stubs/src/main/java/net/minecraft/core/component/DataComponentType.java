// Stand-in for Minecraft 1.21.1's DataComponentType: the key of one kind of item component; only what Extractrooms calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    DataComponentType(Codec<T> codec) { this.codec = codec; }

    /** The codec that saves the component, or null for a component that is not saved. */
    public Codec<T> codec() { return codec; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }
}
