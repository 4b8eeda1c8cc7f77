// Stand-in for NeoForge 21.1's Tags: only what Extractrooms calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class Tags {
    public static class Items {
        public static final TagKey<Item> ARMORS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "armors"));
    }
}
