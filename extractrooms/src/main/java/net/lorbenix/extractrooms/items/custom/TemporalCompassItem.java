/*
 * Defines a compass item built on the shared DynamicCompassItem, which points at a stored position
 * or an entity. Static wrappers forward to the parent helpers, filling in this class for the
 * inventory check and true as the last argument of setTargetPos, so callers need not pass those.
 * The tooltip adds a blank line and a header, then one line chosen by the stack's tracking mode
 * string.
 */
package net.lorbenix.extractrooms.items.custom;

import java.util.List;
import java.util.UUID;

import net.lorbenix.milkywaylib.item.compass.DynamicCompassItem;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class TemporalCompassItem extends DynamicCompassItem {

    /**
     * Uses default item properties; nothing beyond them is set here.
     */
    public TemporalCompassItem() {
        super(new Item.Properties());
    }

    // Convenience wrappers delegating to shared DynamicCompassItem helpers
    public static boolean isInInventory(Player player) {
        // Passes TemporalCompassItem.class as the item type the parent check is given.
        return DynamicCompassItem.isInInventory(player, TemporalCompassItem.class);
    }

    public static void setTargetPos(ItemStack stack, ResourceKey<Level> dim, BlockPos pos) {
        // Always passes true as the last parent argument, so callers of this wrapper cannot choose
        // that flag.
        DynamicCompassItem.setTargetPos(stack, dim, pos, true);
    }

    public static void setTargetEntity(ItemStack stack, Entity entity) {
        DynamicCompassItem.setTargetEntity(stack, entity);
    }

    public static void setTargetEntityUUID(ItemStack stack, UUID uuid) {
        DynamicCompassItem.setTargetEntityUUID(stack, uuid);
    }

    public static void resetTarget(ItemStack stack) {
        DynamicCompassItem.resetTarget(stack);
    }

    public static boolean isTracking(ItemStack stack) {
        return DynamicCompassItem.isTracking(stack);
    }
    // ======================== TOOLTIP ========================

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
        pTooltipComponents.add(Component.empty());
        pTooltipComponents.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.header").withStyle(ChatFormatting.GRAY));
        // Compared as a string from the literal side, so ENTITY and POS get their own lines and
        // any other value, null included, falls back to the default body line.
        String mode = getTrackingMode(pStack);
        if ("ENTITY".equals(mode)) {
            pTooltipComponents.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.tracking_entity").withStyle(ChatFormatting.AQUA));
        } else if ("POS".equals(mode)) {
            pTooltipComponents.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.tracking_pos").withStyle(ChatFormatting.AQUA));
        } else {
            pTooltipComponents.add(Component.translatable("item.extractrooms.temporal_compass.tooltip.body").withStyle(ChatFormatting.DARK_GREEN));
        }
    }
}
