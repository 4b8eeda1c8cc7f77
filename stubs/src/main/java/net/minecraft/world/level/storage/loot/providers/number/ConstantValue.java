// Stand-in for Minecraft 1.21.1's ConstantValue: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.storage.loot.LootContext;

public record ConstantValue(float value) implements NumberProvider {
    public static final MapCodec<ConstantValue> CODEC = Codec.FLOAT.fieldOf("value").xmap(ConstantValue::new, ConstantValue::value);

    public static ConstantValue exactly(float value) { return new ConstantValue(value); }

    @Override public float getFloat(LootContext context) { return value; }
    @Override public LootNumberProviderType getType() { return NumberProviders.CONSTANT; }
}
