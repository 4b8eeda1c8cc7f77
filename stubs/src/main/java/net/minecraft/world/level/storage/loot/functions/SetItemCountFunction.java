// Stand-in for Minecraft 1.21.1's SetItemCountFunction: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetItemCountFunction(NumberProvider value, boolean add) implements LootItemFunction {
    public static LootItemFunction.Builder setCount(NumberProvider value) { return () -> new SetItemCountFunction(value, false); }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int n = value.getInt(context) + (add ? stack.getCount() : 0);
        stack.setCount(Math.max(0, Math.min(n, stack.getMaxStackSize())));
        return stack;
    }
}
