// Stand-in for Minecraft 1.21.1's SetItemCountFunction: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

public record SetItemCountFunction(NumberProvider value, boolean add) implements LootItemFunction {
    /**
     * No "conditions" field is read; Minecraft's set_count accepts one and leaves the count alone
     * when any condition fails.
     */
    public static final MapCodec<SetItemCountFunction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProviders.CODEC.fieldOf("count").forGetter(SetItemCountFunction::value),
            Codec.BOOL.fieldOf("add").orElse(false).forGetter(SetItemCountFunction::add)
    ).apply(i, SetItemCountFunction::new));

    public static LootItemFunction.Builder setCount(NumberProvider value) { return () -> new SetItemCountFunction(value, false); }

    @Override public LootItemFunctionType<SetItemCountFunction> getType() { return LootItemFunctions.SET_COUNT; }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        int n = value.getInt(context) + (add ? stack.getCount() : 0);
        stack.setCount(Math.max(0, Math.min(n, stack.getMaxStackSize())));
        return stack;
    }
}
