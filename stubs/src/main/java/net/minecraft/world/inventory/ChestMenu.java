// Stand-in for Minecraft 1.21.1's ChestMenu: only what Extractrooms calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    /**
     * Adds no slots and checks no container size, unlike Minecraft's ChestMenu, which builds slots
     * for the container's rows and the player inventory.
     */
    public ChestMenu(int containerId, Inventory playerInventory, Container container, int rows) {
        super(containerId);
        this.container = container;
        this.containerRows = rows;
        container.startOpen(playerInventory.player);
    }

    public static ChestMenu twoRows(int id, Inventory inventory, Container container) { return new ChestMenu(id, inventory, container, 2); }
    public static ChestMenu threeRows(int id, Inventory inventory, Container container) { return new ChestMenu(id, inventory, container, 3); }

    public Container getContainer() { return container; }

    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }

    @Override
    public void removed(Player player) { container.stopOpen(player); }
}
