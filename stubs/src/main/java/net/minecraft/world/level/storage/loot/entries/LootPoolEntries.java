// Stand-in for Minecraft 1.21.1's LootPoolEntries: the entry kinds and their codec; only what Extractrooms calls.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class LootPoolEntries {
    public static final LootPoolEntryType ITEM = Registry.register(BuiltInRegistries.LOOT_POOL_ENTRY_TYPE, ResourceLocation.withDefaultNamespace("item"),
            new LootPoolEntryType(LootItem.CODEC));
    /** An entry: its kind under "type", its fields beside it. */
    public static final Codec<LootPoolEntryContainer> CODEC = BuiltInRegistries.LOOT_POOL_ENTRY_TYPE.byNameCodec()
            .dispatch("type", LootPoolEntryContainer::getType, LootPoolEntryType::codec);
}
