// Stand-in for Minecraft 1.21.1's ItemContainerContents: only what Extractrooms calls.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/** Up to 256 slots of stacks, kept as copies. */
public final class ItemContainerContents {
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        return new ItemContainerContents(items.stream().limit(256).map(ItemStack::copy).toList());
    }
}
