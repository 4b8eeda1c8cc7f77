// Stand-in for NeoForge 21.1's CommonHooks: only what Extractrooms calls.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public class CommonHooks {
    // Global loot modifiers come from data packs; none are loaded here, so the loot passes through.
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot,
                                                        LootContext context) {
        return generatedLoot;
    }
}
