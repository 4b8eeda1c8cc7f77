/*
 * Defines a compass item that holds one per slot and shows a two-line translated tooltip. Its
 * static check reports whether a player carries one in the main inventory, armor or offhand slots.
 */
package net.lorbenix.extractrooms.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class TemporalCompassItem extends Item {

    public TemporalCompassItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The empty first line leaves a gap between the item name and the header.
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.header")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.body")
                .withStyle(ChatFormatting.DARK_GREEN));
    }

    public static boolean isInInventory(Player player) {
        Inventory inv = player.getInventory();
        // The raw List array lets all three slot groups share one loop, so each element arrives as
        // Object and needs the cast below.
        for (var list : new List[]{inv.items, inv.armor, inv.offhand}) {
            for (var stack : list) {
                // instanceof also matches subclasses, and the scan returns at the first match.
                if (((ItemStack) stack).getItem() instanceof TemporalCompassItem) return true;
            }
        }
        return false;
    }
}
