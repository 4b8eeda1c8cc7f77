// Stand-in for Minecraft 1.21.1's InventoryMenu: only what Extractrooms calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) { super(0); }

    @Override
    public boolean stillValid(Player player) { return true; }
}
