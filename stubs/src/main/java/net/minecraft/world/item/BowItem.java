// Stand-in for Minecraft 1.21.1's BowItem: only what Extractrooms calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }
}
