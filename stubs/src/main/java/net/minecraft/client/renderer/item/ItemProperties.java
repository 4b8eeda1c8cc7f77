// Stand-in for Minecraft 1.21.1's ItemProperties (register public, as NeoForge makes it): item-model properties per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation name, ItemPropertyFunction property) {
        // Never read back here, unlike Minecraft's.
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

}
