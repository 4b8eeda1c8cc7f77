// Stand-in for Minecraft 1.21.1's Enchantment: only what Extractrooms calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {}
