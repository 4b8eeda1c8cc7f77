// Stand-in for Minecraft 1.21.1's ItemTags: only what Extractrooms calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> SKULLS = bind("skulls");
    public static final TagKey<Item> PICKAXES = bind("pickaxes");
    public static final TagKey<Item> NOTE_BLOCK_TOP_INSTRUMENTS = bind("noteblock_top_instruments");
    public static final TagKey<Item> HEAD_ARMOR = bind("head_armor");
    public static final TagKey<Item> CHEST_ARMOR = bind("chest_armor");
    public static final TagKey<Item> LEG_ARMOR = bind("leg_armor");
    public static final TagKey<Item> FOOT_ARMOR = bind("foot_armor");

    private static TagKey<Item> bind(String name) { return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name)); }
}
