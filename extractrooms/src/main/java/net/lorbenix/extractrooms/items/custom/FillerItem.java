package net.lorbenix.extractrooms.items.custom;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Filler item placed into unused chest slots by the chest loot handler.
 * Stacks to 1 and has an empty name.
 */
public class FillerItem extends Item {

    public FillerItem() {
        // Each filler stack holds exactly one item.
        super(new Properties().stacksTo(1));
    }

    @Override
    public Component getName(ItemStack stack) {
        // The empty name keeps filler slots blank in tooltips.
        return Component.empty();
    }
}
