// Stand-in for Minecraft 1.21.1's LootTable: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/** Pools rolled in order; stacks over their maximum size are split. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(null, List.of(), List.of(), Optional.empty());
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            LootContextParamSets.CODEC.optionalFieldOf("type", null).forGetter(t -> t.paramSet),
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(t -> t.pools),
            LootItemFunctions.ROOT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(t -> t.functions),
            ResourceLocation.CODEC.optionalFieldOf("random_sequence").forGetter(t -> t.randomSequence)
    ).apply(i, LootTable::new));
    @Nullable private final LootContextParamSet paramSet;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;
    private final Optional<ResourceLocation> randomSequence;

    private LootTable(@Nullable LootContextParamSet paramSet, List<LootPool> pools, List<LootItemFunction> functions, Optional<ResourceLocation> randomSequence) {
        this.paramSet = paramSet;
        this.pools = pools;
        this.functions = functions;
        this.randomSequence = randomSequence;
    }

    public static Builder lootTable() { return new Builder(); }

    /**
     * The table's randomSequence is not passed on here or in fill; Minecraft creates the context
     * with it, so that named sequence drives the rolls.
     */
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) { return getRandomItems(new LootContext.Builder(params).create(Optional.empty())); }


    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(stack -> {
            for (LootItemFunction f : functions) stack = f.apply(stack, context);
            while (stack.getCount() > stack.getMaxStackSize()) out.add(stack.split(stack.getMaxStackSize()));
            if (!stack.isEmpty()) out.add(stack);
        }, context);
        return out;
    }

    /** Rolls the table into random free slots of the container. */
    public void fill(Container container, LootParams params, long seed) {
        LootContext context = new LootContext.Builder(params).withOptionalRandomSeed(seed).create(Optional.empty());
        RandomSource random = context.getRandom();
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) slots.add(i);
        Collections.shuffle(slots, new java.util.Random(random.nextLong()));
        List<ItemStack> items = getRandomItems(context);
        // Each stack goes whole into one shuffled empty slot, and stacks beyond the free slots are
        // dropped silently; Minecraft splits stacks across spare empty slots and warns when the
        // container over-fills.
        for (int i = 0; i < items.size() && i < slots.size(); i++) container.setItem(slots.get(i), items.get(i));
        container.setChanged();
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        @Nullable private LootContextParamSet paramSet;
        private Optional<ResourceLocation> randomSequence = Optional.empty();

        public Builder withPool(LootPool.Builder pool) { pools.add(pool.build()); return this; }
        public Builder setParamSet(LootContextParamSet paramSet) { this.paramSet = paramSet; return this; }
        public Builder setRandomSequence(ResourceLocation randomSequence) { this.randomSequence = Optional.of(randomSequence); return this; }

        /**
         * This builder has no apply method, so built tables never carry table-wide functions,
         * unlike Minecraft's builder.
         */
        public LootTable build() { return new LootTable(paramSet, List.copyOf(pools), List.copyOf(functions), randomSequence); }
    }
}
