// Stand-in for Minecraft 1.21.1's EnchantRandomlyFunction: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Item stacks carry no enchantments here, so the stack is left as it is. */
public record EnchantRandomlyFunction() implements LootItemFunction {
    public static final MapCodec<EnchantRandomlyFunction> CODEC = MapCodec.unit(new EnchantRandomlyFunction());

    public static LootItemFunction.Builder randomEnchantment() { return EnchantRandomlyFunction::new; }

    @Override public LootItemFunctionType<EnchantRandomlyFunction> getType() { return LootItemFunctions.ENCHANT_RANDOMLY; }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) { return stack; }
}
