// Stand-in for Minecraft 1.21.1's EnchantedCountIncreaseFunction: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

/** Adds the value once per level of the attacker's enchantment (looting). */
public record EnchantedCountIncreaseFunction(Holder<Enchantment> enchantment, NumberProvider value) implements LootItemFunction {
    /**
     * Neither "conditions" nor "limit" is read here; Minecraft takes both, runs only when the
     * conditions pass, and caps the grown count at a positive limit.
     */
    public static final MapCodec<EnchantedCountIncreaseFunction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Enchantment.CODEC.fieldOf("enchantment").forGetter(EnchantedCountIncreaseFunction::enchantment),
            NumberProviders.CODEC.fieldOf("count").forGetter(EnchantedCountIncreaseFunction::value)
    ).apply(i, EnchantedCountIncreaseFunction::new));

    public static LootItemFunction.Builder lootingMultiplier(HolderLookup.Provider registries, NumberProvider value) {
        Holder<Enchantment> looting = registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING);
        return () -> new EnchantedCountIncreaseFunction(looting, value);
    }

    @Override public LootItemFunctionType<EnchantedCountIncreaseFunction> getType() { return LootItemFunctions.ENCHANTED_COUNT_INCREASE; }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        Entity attacker = context.getParamOrNull(LootContextParams.ATTACKING_ENTITY);
        int level = attacker instanceof LivingEntity l ? EnchantmentHelper.getEnchantmentLevel(enchantment, l) : 0;
        if (level > 0) stack.grow(Math.round(level * value.getFloat(context)));
        return stack;
    }
}
