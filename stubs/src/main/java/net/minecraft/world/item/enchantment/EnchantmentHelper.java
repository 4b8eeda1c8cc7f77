// Stand-in for Minecraft 1.21.1's EnchantmentHelper: only what Extractrooms calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class EnchantmentHelper {
    /** Item stacks carry no enchantments here, so every level is 0. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) { return 0; }
}
