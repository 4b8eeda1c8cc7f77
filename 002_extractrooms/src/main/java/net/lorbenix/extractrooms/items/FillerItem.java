/*
 * Defines an unnamed item that holds at most one per slot.
 */
package net.lorbenix.extractrooms.items;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FillerItem extends Item {
    /**
     * An empty component leaves the stack's name blank wherever it is shown.
     */
    public Component getName(ItemStack itemStack) {
        return net.minecraft.network.chat.Component.empty();
    }

    public FillerItem() {
        super(new Properties().stacksTo(1));
    }
}
