/*
 * Defines a crafting recipe that turns one colour-named item into another item of the same colour.
 * find checks that the grid holds exactly one non-empty stack and that this stack matches the
 * ingredient. resolveTargetItem takes the colour name from the item through DyeColorHelper and
 * fills it into targetPattern to look up the target item. matches and assemble each run this path
 * again from the grid. CODEC reads the recipe JSON and STREAM_CODEC syncs it, both over category,
 * ingredient and target_pattern.
 */
package net.lorbenix.milkywaylib.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * A single colour-named item turns into another item of the same colour: {@code targetPattern}
 * with {@code %s} = the source's colour name ("red_strip" to "red_tape").
 */
public class ColorPreservingConversionRecipe extends CustomRecipe {
    /**
     * The category defaults to MISC when absent, and the ingredient must not be empty.
     */
    static final MapCodec<ColorPreservingConversionRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(ColorPreservingConversionRecipe::category),
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(ColorPreservingConversionRecipe::getIngredient),
            Codec.STRING.fieldOf("target_pattern").forGetter(r -> r.targetPattern)
    ).apply(i, ColorPreservingConversionRecipe::new));
    /**
     * The field pairs follow the constructor's parameter order, which the composite decoder relies
     * on.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, ColorPreservingConversionRecipe> STREAM_CODEC = StreamCodec.composite(
            CraftingBookCategory.STREAM_CODEC, ColorPreservingConversionRecipe::category,
            Ingredient.CONTENTS_STREAM_CODEC, ColorPreservingConversionRecipe::getIngredient,
            ByteBufCodecs.STRING_UTF8, r -> r.targetPattern,
            ColorPreservingConversionRecipe::new);

    private final Ingredient source;
    private final String targetPattern;

    public ColorPreservingConversionRecipe(CraftingBookCategory category, Ingredient source, String targetPattern) {
        super(category);
        this.source = source;
        this.targetPattern = targetPattern;
    }

    public Ingredient getIngredient() {
        return source;
    }

    /** The item of the source's colour, or null when the source has no colour or there is no such item. */
    @Nullable
    public Item resolveTargetItem(ItemStack source) {
        String color = DyeColorHelper.extractColorNameFromItem(source.getItem());
        Item target = color == null ? null : DyeColorHelper.formatTargetItem(targetPattern, color);
        // Air is treated as no target, so a pattern naming an item that resolves to air gives null
        // rather than an air result.
        return target == null || target == Items.AIR ? null : target;
    }

    /** The only item of the grid if it is a source, else empty. */
    private ItemStack find(CraftingInput input) {
        ItemStack found = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;
            // A second non-empty stack of any kind, or a stack that does not match, ends the
            // search with empty, so extra items block the recipe. Only whether a slot is filled is
            // checked, not the stack count.
            if (!found.isEmpty() || !source.test(s)) return ItemStack.EMPTY;
            found = s;
        }
        return found;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        ItemStack found = find(input);
        Item target = found.isEmpty() ? null : resolveTargetItem(found);
        // Rejecting a target equal to the source item keeps a pattern that maps an item back onto
        // itself from turning into a no-op conversion.
        return target != null && target != found.getItem();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack found = find(input);
        Item target = found.isEmpty() ? null : resolveTargetItem(found);
        // The result is a fresh single item; nothing from the source stack is carried over.
        return target == null ? ItemStack.EMPTY : new ItemStack(target);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The recipe uses a single item, so any grid with at least one slot fits.
        return width * height >= 1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MilkyRecipeSerializers.COLOR_PRESERVING_CONVERSION.get();
    }
}
