// Stand-in for Minecraft 1.21.1's LootItemFunction: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    LootItemFunctionType<? extends LootItemFunction> getType();

    @FunctionalInterface
    interface Builder {
        LootItemFunction build();
    }
}
