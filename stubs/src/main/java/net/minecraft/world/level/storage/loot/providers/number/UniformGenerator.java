// Stand-in for Minecraft 1.21.1's UniformGenerator: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.storage.loot.LootContext;

/** A number drawn evenly between min and max (both included for whole numbers). */
public record UniformGenerator(float min, float max) implements NumberProvider {
    /**
     * Here min and max are plain floats; Minecraft reads each as a number provider, so a nested
     * provider object fails in this stub.
     */
    public static final MapCodec<UniformGenerator> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("min").forGetter(UniformGenerator::min),
            Codec.FLOAT.fieldOf("max").forGetter(UniformGenerator::max)
    ).apply(i, UniformGenerator::new));

    public static UniformGenerator between(float min, float max) { return new UniformGenerator(min, max); }

    @Override
    public float getFloat(LootContext context) { return min >= max ? min : min + context.getRandom().nextFloat() * (max - min); }

    @Override
    public int getInt(LootContext context) {
        int lo = Math.round(min), hi = Math.round(max);
        return lo >= hi ? lo : lo + context.getRandom().nextInt(hi - lo + 1);
    }

    @Override public LootNumberProviderType getType() { return NumberProviders.UNIFORM; }
}
