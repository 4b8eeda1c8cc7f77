// Stand-in for Minecraft 1.21.1's DataComponentPatch: set components of an item or fluid; only what Extractrooms calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** A map from component id to its saved value; components without a codec are left out. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(m -> {
                Builder b = builder();
                for (Map.Entry<String, T> e : m.entrySet()) {
                    // Keys with a leading "!", which Minecraft reads as removed components, are
                    // not handled. They fail to parse as ids, so the whole patch gives an error,
                    // and this stub can neither hold nor write a removal.
                    ResourceLocation id = ResourceLocation.tryParse(e.getKey());
                    DataComponentType type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                    if (type == null || type.codec() == null) return DataResult.error(() -> "No component with type: " + e.getKey());
                    DataResult<?> r = type.codec().parse(ops, e.getValue());
                    if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
                    b.map.put(type, r.result().orElseThrow());
                }
                return DataResult.success(b.build());
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DataComponentPatch value) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : value.map.entrySet()) {
                Codec codec = e.getKey().codec();
                if (codec == null) continue;
                DataResult<T> r = codec.encodeStart(ops, e.getValue());
                if (r.isError()) return r;
                out.put(e.getKey().toString(), r.result().orElseThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    private final Map<DataComponentType<?>, Object> map;

    private DataComponentPatch(Map<DataComponentType<?>, Object> map) { this.map = map; }

    public static Builder builder() { return new Builder(); }

    /** The value set by this patch, or null when the patch leaves the component alone. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return map.containsKey(type) ? Optional.ofNullable((T) map.get(type)) : null;
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> map = new HashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) { map.put(type, value); return this; }
        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(Map.copyOf(map)); }
    }
}
