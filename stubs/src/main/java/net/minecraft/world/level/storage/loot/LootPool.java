// Stand-in for Minecraft 1.21.1's LootPool: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntries;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.NumberProviders;

/** Rolls a number of times; each roll picks one entry by weight among those whose conditions pass. */
public class LootPool {
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(i -> i.group(
            LootPoolEntries.CODEC.listOf().fieldOf("entries").forGetter(p -> p.entries),
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(p -> p.conditions),
            LootItemFunctions.ROOT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(p -> p.functions),
            NumberProviders.CODEC.fieldOf("rolls").forGetter(p -> p.rolls),
            NumberProviders.CODEC.fieldOf("bonus_rolls").orElse(ConstantValue.exactly(0.0F)).forGetter(p -> p.bonusRolls)
    ).apply(i, LootPool::new));
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final List<LootItemFunction> functions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls; // rolls added per point of luck; no one here has luck

    private LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions,
                     NumberProvider rolls, NumberProvider bonusRolls) {
        this.entries = entries;
        this.conditions = conditions;
        this.functions = functions;
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public static Builder lootPool() { return new Builder(); }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition c : conditions) if (!c.test(context)) return;
        Consumer<ItemStack> out = output;
        for (LootItemFunction f : functions) {
            Consumer<ItemStack> next = out;
            out = s -> next.accept(f.apply(s, context));
        }
        int n = rolls.getInt(context);
        for (int i = 0; i < n; i++) addRandomItem(out, context);
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        RandomSource random = context.getRandom();
        List<LootPoolEntryContainer> usable = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer e : entries) {
            // Containers are weighed as they stand, while the real pool first expands each one
            // into its entries, such as groups or alternatives, and weighs those with luck.
            int w = e.canRun(context) ? e.getWeight() : 0;
            if (w > 0) { usable.add(e); total += w; }
        }
        if (usable.isEmpty()) return;
        // The real pool hands over a lone usable entry without drawing from the random, while here
        // nextInt still runs, so the random sequence shifts by one call.
        int pick = random.nextInt(total);
        for (LootPoolEntryContainer e : usable) {
            pick -= e.getWeight();
            if (pick < 0) { e.createItemStack(output, context); return; }
        }
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);

        public Builder setRolls(NumberProvider rolls) { this.rolls = rolls; return this; }
        public Builder add(LootPoolEntryContainer.Builder<?> entry) { entries.add(entry.build()); return this; }
        public Builder when(LootItemCondition.Builder condition) { conditions.add(condition.build()); return this; }

        public LootPool build() { return new LootPool(List.copyOf(entries), List.copyOf(conditions), List.copyOf(functions), rolls, ConstantValue.exactly(0.0F)); }
    }
}
