// Stand-in for Minecraft 1.21.1's RandomizableContainerBlockEntity: only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SeededContainerLoot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity implements RandomizableContainer {
    @Nullable protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Nullable @Override public ResourceKey<LootTable> getLootTable() { return lootTable; }
    @Override public void setLootTable(@Nullable ResourceKey<LootTable> key) { lootTable = key; }
    public void setLootTable(@Nullable ResourceKey<LootTable> key, long seed) { lootTable = key; lootTableSeed = seed; }
    @Override public long getLootTableSeed() { return lootTableSeed; }
    @Override public void setLootTableSeed(long seed) { lootTableSeed = seed; }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        SeededContainerLoot loot = input.get(DataComponents.CONTAINER_LOOT);
        if (loot != null) setLootTable(loot.lootTable(), loot.seed());
    }

    @Override public ItemStack getItem(int slot) { unpackLootTable(null); return super.getItem(slot); }
    @Override public void setItem(int slot, ItemStack stack) { unpackLootTable(null); super.setItem(slot, stack); }
}
