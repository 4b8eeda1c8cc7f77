package net.lorbenix.milkywaylib.util;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Small entity helpers shared by mobs and event handlers. */
public final class EntityUtils {
    private EntityUtils() {}

    /** If {@code target} is a player raising a shield, knocks it down and puts it on cooldown. */
    public static void stripShield(Entity target, Level level, int cooldownTicks) {
        if (!(target instanceof Player player) || !player.isBlocking()) return;
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SHIELD_BLOCK,
                player.getSoundSource(), 0.8f, 0.8f + level.getRandom().nextFloat() * 0.4f);
        player.getCooldowns().addCooldown(player.getUseItem().getItem(), cooldownTicks);
        player.stopUsingItem();
    }

    /** Drops every stack of the main inventory, armour and offhand, emptying the slots. */
    public static void forceDropInventory(ServerPlayer player) {
        Inventory inv = player.getInventory();
        for (List<ItemStack> slots : List.of(inv.items, inv.armor, inv.offhand)) {
            for (int i = 0; i < slots.size(); i++) {
                ItemStack stack = slots.get(i);
                if (!stack.isEmpty()) {
                    player.drop(stack, true, false);
                    slots.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    /** Creative and spectator players are not held by gameplay restrictions. */
    public static boolean canBypassRestrictions(ServerPlayer player) {
        return player.isCreative() || player.isSpectator();
    }
}
