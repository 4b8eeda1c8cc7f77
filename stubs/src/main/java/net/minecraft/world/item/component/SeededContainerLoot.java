// Stand-in for Minecraft 1.21.1's SeededContainerLoot: only what Extractrooms calls.
package net.minecraft.world.item.component;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public record SeededContainerLoot(ResourceKey<LootTable> lootTable, long seed) {}
