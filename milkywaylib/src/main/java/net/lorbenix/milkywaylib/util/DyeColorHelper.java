package net.lorbenix.milkywaylib.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Dye colour names, dye items and colour-named item families ("red_painters_tape"). */
public final class DyeColorHelper {
    private DyeColorHelper() {}

    /** Colours, longest name first, so "light_blue" wins over "blue". */
    private static final DyeColor[] BY_NAME_LENGTH = Arrays.stream(DyeColor.values())
            .sorted(Comparator.comparingInt((DyeColor c) -> c.getName().length()).reversed())
            .toArray(DyeColor[]::new);

    /** "light_blue" becomes "Light Blue". */
    public static String toTitleCase(String snake) {
        StringBuilder sb = new StringBuilder();
        for (String word : snake.split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return sb.toString();
    }

    /** The colour of a dye stack, or null if the stack is no dye. */
    @Nullable
    public static DyeColor getColor(ItemStack stack) {
        return stack.getItem() instanceof DyeItem dye ? dye.getDyeColor() : null;
    }

    public static boolean isDye(ItemStack stack) {
        return getColor(stack) != null;
    }

    @Nullable
    public static DyeItem dyeItemForColorName(String name) {
        DyeColor color = DyeColor.byName(name, null);
        return color == null ? null : DyeItem.byColor(color);
    }

    /** The item named by {@code pattern} with {@code %s} replaced by the colour; null or air if there is none. */
    @Nullable
    public static Item formatTargetItem(String pattern, String colorName) {
        ResourceLocation id = ResourceLocation.tryParse(pattern.formatted(colorName));
        return id == null ? null : BuiltInRegistries.ITEM.get(id);
    }

    /** The colour name the item's id starts with ("red" for "red_painters_tape"), or null. */
    @Nullable
    public static String extractColorNameFromItem(Item item) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        for (DyeColor c : BY_NAME_LENGTH) {
            if (path.startsWith(c.getName() + "_")) return c.getName();
        }
        return null;
    }
}
