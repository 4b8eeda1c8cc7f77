// Stand-in for Minecraft 1.21.1's LootNumberProviderType: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.MapCodec;

public record LootNumberProviderType(MapCodec<? extends NumberProvider> codec) {}
