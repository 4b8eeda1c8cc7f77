// Stand-in for Minecraft 1.21.1's Items: only what Extractrooms calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the mod names, registered under their ids (and the piston and the bed, placed by their items); of the mod's vanilla blocks only the chest is placed by its item here. */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    /**
     * A plain Item with no food, so it cannot be drunk, unlike Minecraft's honey bottle, a
     * HoneyBottleItem that is drunk and leaves a glass bottle.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().craftRemainder(GLASS_BOTTLE).stacksTo(16)));
    public static final Item SLIME_BALL = register("slime_ball", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    /**
     * A plain Item that places no water; Minecraft's is a BucketItem that empties into the world.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item CHEST = register("chest", new BlockItem(net.minecraft.world.level.block.Blocks.CHEST, new Item.Properties()));
    public static final Item PISTON = register("piston", new BlockItem(net.minecraft.world.level.block.Blocks.PISTON, new Item.Properties()));
    public static final Item RED_BED = register("red_bed", new BlockItem(net.minecraft.world.level.block.Blocks.RED_BED, new Item.Properties().stacksTo(1)));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    /**
     * A plain Item, so it grows nothing when used on a block, unlike Minecraft's BoneMealItem.
     */
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item TORCH = register("torch", new Item(new Item.Properties()));
    public static final Item SOUL_TORCH = register("soul_torch", new Item(new Item.Properties()));
    public static final Item LANTERN = register("lantern", new Item(new Item.Properties()));
    public static final Item SOUL_LANTERN = register("soul_lantern", new Item(new Item.Properties()));
    public static final Item CAMPFIRE = register("campfire", new Item(new Item.Properties()));
    public static final Item SOUL_CAMPFIRE = register("soul_campfire", new Item(new Item.Properties()));
    public static final Item GLOWSTONE = register("glowstone", new Item(new Item.Properties()));
    public static final Item SEA_LANTERN = register("sea_lantern", new Item(new Item.Properties()));
    public static final Item SEA_PICKLE = register("sea_pickle", new Item(new Item.Properties()));
    public static final Item SHROOMLIGHT = register("shroomlight", new Item(new Item.Properties()));
    public static final Item JACK_O_LANTERN = register("jack_o_lantern", new Item(new Item.Properties()));
    public static final Item REDSTONE_LAMP = register("redstone_lamp", new Item(new Item.Properties()));
    public static final Item END_ROD = register("end_rod", new Item(new Item.Properties()));
    public static final Item BEACON = register("beacon", new Item(new Item.Properties()));
    public static final Item CLOCK = register("clock", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties())); // in the mod's hatchling food tag

    static { // the sixteen dyes, which the mod finds by colour (DyeItem.byColor, the item registry)
        for (DyeColor color : DyeColor.values()) register(color.getName() + "_dye", new DyeItem(color, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
