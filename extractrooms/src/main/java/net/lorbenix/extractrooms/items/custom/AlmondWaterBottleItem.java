/*
 * Makes a drinkable item that, once its 32-tick drink finishes, applies almond water effects and
 * mouth splash particles. On the server it then awards "organic" and counts drinks per player,
 * awarding "stomach_ache" once five drinks come with no more than 200 ticks between each one and
 * the next. Drinking starts at once on use. A player gets an empty glass bottle back through
 * ItemUtils.createFilledResult, while a non-player user gets the stack back. A static map keyed by
 * player UUID holds the streak for every player, whatever stack they drink from.
 */
package net.lorbenix.extractrooms.items.custom;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Almond Water bottle - drinkable item that leaves an empty glass bottle behind.
 */
public class AlmondWaterBottleItem extends Item {

    public AlmondWaterBottleItem(Properties properties) {
        super(properties);
    }

    // ======================== DRINK TRACKER ========================
    private static final Map<UUID, DrinkRecord> DRINK_TRACKER = new ConcurrentHashMap<>();

    /**
     * Streak length and game time of one player's latest drink; a new record replaces the old one
     * on each drink.
     */
    private record DrinkRecord(int count, long lastTick) {}

    @Override
    public ItemStack finishUsingItem(ItemStack pStack, Level pLevel, LivingEntity pLivingEntity) {
        // The parent's return value is ignored; only its side effects on the stack and entity
        // remain.
        super.finishUsingItem(pStack, pLevel, pLivingEntity);

        // Apply almond water effects
        ModUtils.applyAlmondWaterEffects(pLivingEntity, 4, 0.6f);
        // Splash particles at mouth
        ModUtils.splashAtMouth(pLevel, pLivingEntity);

        // Achievements and streaks are handled on the server only, and only for a ServerPlayer
        // that is still alive.
        if (!pLevel.isClientSide() && pLivingEntity instanceof ServerPlayer sp && sp.isAlive()) {
            // Award organic achievement
            RunManager.award(sp, "organic");

            // Count consecutive drinks
            long currentTick = pLevel.getGameTime();
            DrinkRecord prev = DRINK_TRACKER.get(sp.getUUID());
            int newCount;
            // The gap is measured from the previous drink, not from the first. Example: drinks at
            // game times 1000, 1150 and 1400 give counts 1, 2, then 1 again, since 1400 minus 1150
            // is 250, above 200.
            if (prev != null && (currentTick - prev.lastTick) <= 200L) { // 10 seconds = 200 ticks
                newCount = prev.count + 1;
            } else {
                newCount = 1;
            }
            // Written on every drink, so an ended streak is overwritten rather than removed, and
            // entries stay in the map.
            DRINK_TRACKER.put(sp.getUUID(), new DrinkRecord(newCount, currentTick));

            // 5+ consecutive drinks = stomach ache achievement
            if (newCount >= 5) {
                RunManager.award(sp, "stomach_ache");
            }
        }

        // Only players get the stat and the empty bottle.
        if (pLivingEntity instanceof Player player) {
            player.awardStat(Stats.ITEM_USED.get(this));
            return ItemUtils.createFilledResult(pStack, player, new ItemStack(Items.GLASS_BOTTLE));
        }
        return pStack;
    }

    @Override
    public int getUseDuration(ItemStack pStack, LivingEntity entity) {
        return 32;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack pStack) {
        return UseAnim.DRINK;
    }

    @Override
    public SoundEvent getDrinkingSound() {
        return SoundEvents.GENERIC_DRINK;
    }

    @Override
    public SoundEvent getEatingSound() {
        return SoundEvents.GENERIC_DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level pLevel, Player pPlayer, InteractionHand pHand) {
        // Starts drinking with no condition checked, so the bottle can be drunk at any time.
        return ItemUtils.startUsingInstantly(pLevel, pPlayer, pHand);
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
        ModUtils.appendAlmondWaterTooltip(pTooltipComponents);
    }
}
