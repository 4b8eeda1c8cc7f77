// Stand-in for Minecraft 1.21.1's RandomizableContainerBlockEntity: only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity implements RandomizableContainer {
    @Nullable protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Nullable @Override public ResourceKey<LootTable> getLootTable() { return lootTable; }
    @Override public void setLootTable(@Nullable ResourceKey<LootTable> key) { lootTable = key; }
    public void setLootTable(@Nullable ResourceKey<LootTable> key, long seed) { lootTable = key; lootTableSeed = seed; }
    public long getLootTableSeed() { return lootTableSeed; }

    @Override public ItemStack getItem(int slot) { unpackLootTable(null); return super.getItem(slot); }
    @Override public void setItem(int slot, ItemStack stack) { unpackLootTable(null); super.setItem(slot, stack); }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (tag.contains("LootTable")) {
            lootTable = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable")));
            lootTableSeed = tag.getLong("LootTableSeed");
        } else ContainerHelper.loadAllItems(tag, getItems(), registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.location().toString());
            if (lootTableSeed != 0L) tag.putLong("LootTableSeed", lootTableSeed);
        } else ContainerHelper.saveAllItems(tag, getItems(), registries);
    }
}
