/*
 * Makes the Almond Water bottle both a placeable block item and a drink. Placement on a block
 * comes from BlockItem, while use in the air starts a 32-tick drinking animation that ends in
 * finishUsingItem. Drinking applies ModUtils' almond water effects and a splash at the mouth, then
 * hands a player back an empty glass bottle.
 */
package net.lorbenix.extractrooms.items.custom;

import java.util.List;

import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A bottle of Almond Water: used on a block it is set down as an Almond Water
 * block (up to four per block), used in the air it is drunk.
 */
public class AlmondWaterItem extends BlockItem {

    public AlmondWaterItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Starts the use straight away, so the drink always runs its full use duration before
        // finishUsingItem.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The effects and the splash apply to any living entity that finishes the drink, player or
        // not.
        ModUtils.applyAlmondWaterEffects(entity, 4, 0.6f);
        ModUtils.splashAtMouth(level, entity);
        if (entity instanceof Player player) {
            // createFilledResult takes one bottle from the stack and hands back a glass bottle, as
            // the returned stack when the last one was used or into the inventory otherwise; a
            // creative player's stack is left as it was.
            return ItemUtils.createFilledResult(stack, player, new ItemStack(Items.GLASS_BOTTLE));
        }
        // A drinker that is not a player keeps the stack unchanged.
        return stack;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 32 ticks is 1.6 seconds at 20 ticks per second.
        return 32;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public SoundEvent getDrinkingSound() {
        return SoundEvents.GENERIC_DRINK;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Only the ModUtils lines are added; the superclass hover text is not called.
        ModUtils.appendAlmondWaterTooltip(tooltip);
    }
}
