// Stand-in for Minecraft 1.21.1's LootPoolEntryContainer: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** One weighted choice of a pool: it may be picked while its conditions pass, and then makes its items. */
public abstract class LootPoolEntryContainer {
    protected final List<LootItemCondition> conditions;
    protected final List<LootItemFunction> functions;
    protected final int weight;

    protected LootPoolEntryContainer(int weight, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        this.weight = weight;
        this.conditions = conditions;
        this.functions = functions;
    }

    public abstract LootPoolEntryType getType();

    public boolean canRun(LootContext context) { return conditions.stream().allMatch(c -> c.test(context)); }
    /**
     * Returns weight as is; Minecraft adds quality times luck.
     */
    public int getWeight() { return weight; }

    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        Consumer<ItemStack> out = output;
        // Each function wraps the consumer built so far, so the last listed function runs first;
        // Minecraft applies an entry's functions in list order.
        for (LootItemFunction f : functions) {
            Consumer<ItemStack> next = out;
            out = s -> next.accept(f.apply(s, context));
        }
        createItems(out, context);
    }

    protected abstract void createItems(Consumer<ItemStack> output, LootContext context);

    public abstract static class Builder<T extends Builder<T>> {
        protected final List<LootItemCondition> conditions = new ArrayList<>();
        protected final List<LootItemFunction> functions = new ArrayList<>();
        protected int weight = 1;

        @SuppressWarnings("unchecked")
        private T self() { return (T) this; }

        public T apply(LootItemFunction.Builder function) { functions.add(function.build()); return self(); }

        public abstract LootPoolEntryContainer build();
    }
}
