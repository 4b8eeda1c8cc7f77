// Stand-in for Minecraft 1.21.1's TieredItem: only what Extractrooms calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties properties) { super(properties); }
}
