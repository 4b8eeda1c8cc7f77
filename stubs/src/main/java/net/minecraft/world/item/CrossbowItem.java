// Stand-in for Minecraft 1.21.1's CrossbowItem: only what Extractrooms calls.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) { super(properties); }
}
