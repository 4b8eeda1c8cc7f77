// Stand-in for Minecraft 1.21.1's ItemColors: tint handlers per item.
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class ItemColors {
    private final Map<Item, ItemColor> colors = new HashMap<>();

    public void register(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) colors.put(item.asItem(), color);
    }

}
