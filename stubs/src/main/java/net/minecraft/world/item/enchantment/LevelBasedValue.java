// Stand-in for Minecraft 1.21.1's LevelBasedValue: only what Extractrooms calls.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub registers only the linear kind, while the game also has constant, clamped, fraction,
 * squared and lookup values.
 */
public interface LevelBasedValue {
    MapCodec<Linear> LINEAR = Registry.register(BuiltInRegistries.ENCHANTMENT_LEVEL_BASED_VALUE_TYPE, ResourceLocation.withDefaultNamespace("linear"), Linear.CODEC);
    /** A value: its kind under "type", its fields beside it. */
    Codec<LevelBasedValue> CODEC = BuiltInRegistries.ENCHANTMENT_LEVEL_BASED_VALUE_TYPE.byNameCodec().dispatch("type", LevelBasedValue::codec, c -> c);

    float calculate(int level);

    MapCodec<? extends LevelBasedValue> codec();

    static LevelBasedValue perLevel(float base, float perLevelAboveFirst) { return new Linear(base, perLevelAboveFirst); }

    /** base at level 1, plus perLevelAboveFirst for each level above it. */
    record Linear(float base, float perLevelAboveFirst) implements LevelBasedValue {
        public static final MapCodec<Linear> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.FLOAT.fieldOf("base").forGetter(Linear::base),
                Codec.FLOAT.fieldOf("per_level_above_first").forGetter(Linear::perLevelAboveFirst)
        ).apply(i, Linear::new));

        @Override public float calculate(int level) { return base + perLevelAboveFirst * (level - 1); }
        @Override public MapCodec<Linear> codec() { return CODEC; }
    }
}
