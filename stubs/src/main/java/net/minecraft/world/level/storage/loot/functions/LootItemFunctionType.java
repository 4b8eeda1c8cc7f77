// Stand-in for Minecraft 1.21.1's LootItemFunctionType: only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;

public record LootItemFunctionType<T extends LootItemFunction>(MapCodec<T> codec) {}
