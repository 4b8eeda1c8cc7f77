// Stand-in for Minecraft 1.21.1's NumberProviders: the number kinds and their codec; only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class NumberProviders {
    public static final LootNumberProviderType CONSTANT = register("constant", new LootNumberProviderType(ConstantValue.CODEC));
    public static final LootNumberProviderType UNIFORM = register("uniform", new LootNumberProviderType(UniformGenerator.CODEC));
    /**
     * Only constant and uniform are registered, so Minecraft's other kinds, such as binomial, fail
     * to decode here.
     */
    private static final Codec<NumberProvider> TYPED_CODEC = BuiltInRegistries.LOOT_NUMBER_PROVIDER_TYPE.byNameCodec()
            .dispatch("type", NumberProvider::getType, LootNumberProviderType::codec);
    /** A constant is written as a bare number; other kinds as their kind under "type" with their fields. */
    public static final Codec<NumberProvider> CODEC = new Codec<>() {
        public <T> DataResult<NumberProvider> parse(DynamicOps<T> ops, T input) {
            DataResult<Number> n = ops.getNumberValue(input);
            return n.isSuccess() ? n.map(v -> ConstantValue.exactly(v.floatValue())) : TYPED_CODEC.parse(ops, input);
        }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, NumberProvider value) {
            return value instanceof ConstantValue c ? DataResult.success(ops.createNumeric(c.value())) : TYPED_CODEC.encodeStart(ops, value);
        }
    };

    private static LootNumberProviderType register(String name, LootNumberProviderType type) {
        return Registry.register(BuiltInRegistries.LOOT_NUMBER_PROVIDER_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }
}
