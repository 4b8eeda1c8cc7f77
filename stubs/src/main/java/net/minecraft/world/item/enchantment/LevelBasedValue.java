// Stand-in for Minecraft 1.21.1's LevelBasedValue: only what Extractrooms calls.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface LevelBasedValue {
    /** Read from data by its "type"; only the linear kind is read here. */
    Codec<LevelBasedValue> CODEC = Codec.STRING.validate(t -> t.equals("minecraft:linear") ? DataResult.success(t) : DataResult.error(() -> "Unknown level-based value " + t))
            .dispatch("type", v -> "minecraft:linear", t -> Linear.CODEC);

    float calculate(int level);

    /** base at level 1, plus perLevelAboveFirst for each level above it. */
    static LevelBasedValue perLevel(float base, float perLevelAboveFirst) { return new Linear(base, perLevelAboveFirst); }

    record Linear(float base, float perLevelAboveFirst) implements LevelBasedValue {
        public static final MapCodec<Linear> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.FLOAT.fieldOf("base").forGetter(Linear::base), Codec.FLOAT.fieldOf("per_level_above_first").forGetter(Linear::perLevelAboveFirst)
        ).apply(i, Linear::new));

        @Override public float calculate(int level) { return base + perLevelAboveFirst * (level - 1); }
    }
}
