// Stand-in for Minecraft 1.21.1's ItemUtils: only what Extractrooms calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ItemUtils {
    public static InteractionResultHolder<ItemStack> startUsingInstantly(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /** One item of the stack becomes the result: the result replaces an emptied stack, else goes to the inventory. */
    public static ItemStack createFilledResult(ItemStack stack, Player player, ItemStack result) {
        boolean creative = player.hasInfiniteMaterials();
        if (creative) {
            if (!player.getInventory().contains(result)) player.getInventory().add(result);
            return stack;
        }
        stack.consume(1, player);
        if (stack.isEmpty()) return result;
        if (!player.getInventory().add(result)) player.drop(result, false);
        return stack;
    }
}
