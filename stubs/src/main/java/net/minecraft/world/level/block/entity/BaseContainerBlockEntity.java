// Stand-in for Minecraft 1.21.1's BaseContainerBlockEntity: only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected abstract NonNullList<ItemStack> getItems();
    protected abstract void setItems(NonNullList<ItemStack> items);
    protected abstract Component getDefaultName();
    protected abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory);

    /**
     * No custom name is kept, so this is always the default name, unlike Minecraft.
     */
    @Override public Component getDisplayName() { return getDefaultName(); }
    /**
     * No lock is checked here; Minecraft returns null when the container's lock does not match.
     */
    @Nullable @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return createMenu(containerId, inventory); }
    @Override public ItemStack getItem(int slot) { return getItems().get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { getItems().set(slot, stack); setChanged(); }
    public void startOpen(Player player) {}
    public void stopOpen(Player player) {}
}
