// Stand-in for Minecraft 1.21.1's LootPoolEntryType: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.MapCodec;

public record LootPoolEntryType(MapCodec<? extends LootPoolEntryContainer> codec) {}
