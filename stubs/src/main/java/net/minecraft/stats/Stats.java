// Stand-in for Minecraft 1.21.1's Stats: only what Extractrooms calls.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    private Stats() {}

    public static final StatType<Item> ITEM_USED = new StatType<>();
}
