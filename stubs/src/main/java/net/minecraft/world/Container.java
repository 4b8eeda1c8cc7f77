// Stand-in for Minecraft 1.21.1's Container: only what Extractrooms calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);

    default boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    default void setChanged() {}
    /**
     * Always true here; Minecraft leaves stillValid to each container.
     */
    default boolean stillValid(Player player) { return true; }
    default void startOpen(Player player) {}
    default void stopOpen(Player player) {}
}
