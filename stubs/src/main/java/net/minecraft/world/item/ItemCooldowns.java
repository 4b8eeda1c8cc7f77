// Stand-in for Minecraft 1.21.1's ItemCooldowns: only what Extractrooms calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Items a player cannot use until the given tick. */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }

    public void addCooldown(Item item, int ticks) { endTicks.put(item, tickCount + ticks); }
}
