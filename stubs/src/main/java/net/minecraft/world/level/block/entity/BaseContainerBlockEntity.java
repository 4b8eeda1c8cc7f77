// Stand-in for Minecraft 1.21.1's BaseContainerBlockEntity: only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected abstract NonNullList<ItemStack> getItems();
    protected abstract void setItems(NonNullList<ItemStack> items);

    @Override public ItemStack getItem(int slot) { return getItems().get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { getItems().set(slot, stack); setChanged(); }
    public void startOpen(Player player) {}
    public void stopOpen(Player player) {}
}
