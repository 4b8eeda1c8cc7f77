// Stand-in for Minecraft 1.21.1's AbstractContainerMenu: only what Extractrooms calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** An open menu: which container a player looks at; slots and clicks are GUI work that does not run here. */
public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {}
}
