/*
 * Defines an item that stacks to one and adds a blank spacer, a gray header line and a dark-green
 * body line to its tooltip. A static helper reports whether a player carries one anywhere in the
 * main, armor or offhand lists.
 */
package net.lorbenix.extractrooms.items.custom;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Temporal compass item; stacks to 1 and shows a two-line tooltip.
 */
public class TemporalCompassItem extends Item {

    /** Returns true if the player already has a TemporalCompass in any inventory slot. */
    public static boolean isInInventory(Player player) {
        // Empty slots hold air stacks, which fail the instanceof test. Subclasses of this item
        // also count as a match.
        Inventory inv = player.getInventory();
        return Stream.of(inv.items, inv.armor, inv.offhand)
                .flatMap(Collection::stream)
                .anyMatch(stack -> stack.getItem() instanceof TemporalCompassItem);
    }

    public TemporalCompassItem() {
        // Stack size is fixed at 1, so each compass occupies its own slot.
        super(new Properties().stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The empty component puts a blank line between the item name and the translated lines.
        tooltipComponents.add(Component.empty());
        tooltipComponents.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.header")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.body")
                .withStyle(ChatFormatting.DARK_GREEN));
    }
}
