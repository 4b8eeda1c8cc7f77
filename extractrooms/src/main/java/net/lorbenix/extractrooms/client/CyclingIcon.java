/*
 * Steps through every registered item, shuffled once on first use, and shows each one for 1.5
 * seconds of wall-clock time.
 */
package net.lorbenix.extractrooms.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CyclingIcon {
    private static List<Item> items;

    public static ItemStack current() {
        if (items == null) {
            items = new ArrayList<>(BuiltInRegistries.ITEM.stream().toList());
            Collections.shuffle(items);
        }
        // With 1000 items, each one shows for 1.5 seconds and the cycle wraps after 1500 seconds.
        int idx = (int) ((System.currentTimeMillis() / 1500) % items.size());
        return new ItemStack(items.get(idx));
    }
}
