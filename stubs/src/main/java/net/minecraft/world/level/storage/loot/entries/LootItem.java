// Stand-in for Minecraft 1.21.1's LootItem: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctions;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends LootPoolEntryContainer {
    /**
     * Beside name, conditions and functions only weight is read; Minecraft's entries also take
     * "quality", which shifts the weight by luck.
     */
    public static final MapCodec<LootItem> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(e -> e.item),
            Codec.INT.optionalFieldOf("weight", 1).forGetter(e -> e.weight),
            LootItemCondition.DIRECT_CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(e -> e.conditions),
            LootItemFunctions.ROOT_CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(e -> e.functions)
    ).apply(i, LootItem::new));
    private final Item item;

    private LootItem(Item item, int weight, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(weight, conditions, functions);
        this.item = item;
    }

    public static Builder lootTableItem(ItemLike item) { return new Builder(item.asItem()); }

    @Override public LootPoolEntryType getType() { return LootPoolEntries.ITEM; }

    @Override
    protected void createItems(Consumer<ItemStack> output, LootContext context) { output.accept(new ItemStack(item)); }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final Item item;

        Builder(Item item) { this.item = item; }

        /**
         * Built entries always keep weight 1 and no conditions, since this builder lacks
         * Minecraft's setWeight and when.
         */
        @Override
        public LootItem build() { return new LootItem(item, weight, List.copyOf(conditions), List.copyOf(functions)); }
    }
}
