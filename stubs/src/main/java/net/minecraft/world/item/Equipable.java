// Stand-in for Minecraft 1.21.1's Equipable: only what Extractrooms calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    EquipmentSlot getEquipmentSlot();

    /** Puts the held item into its slot and the slot's item into the hand. */
    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = getEquipmentSlot();
        ItemStack worn = player.getItemBySlot(slot);
        if (ItemStack.matches(held, worn)) return InteractionResultHolder.fail(held);
        ItemStack back = worn.isEmpty() ? held : worn.copy();
        ItemStack put = held.copy();
        if (!player.isCreative()) held.setCount(0);
        player.setItemSlot(slot, put);
        return InteractionResultHolder.sidedSuccess(back, level.isClientSide());
    }

}
