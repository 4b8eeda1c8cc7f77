/*
 * Defines a shapeless crafting recipe whose grid must hold every fixed ingredient once plus
 * exactly one dye. The result is resultCount of the item that targetPattern names for the dye's
 * colour. findDye collects the non-empty stacks, tries each dye-like stack in turn as the dye, and
 * uses the backtracking matchAll to pair the rest one-to-one with the fixed ingredients. matches
 * and assemble both run this search and then call resolveTargetItem. CODEC reads the ingredients,
 * target_pattern and an optional count, while STREAM_CODEC carries the same four fields for
 * syncing.
 */
package net.lorbenix.milkywaylib.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.DyeColor;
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
 * Shapeless: all the fixed ingredients plus exactly one dye give {@code resultCount} of the item
 * {@code targetPattern} names for the dye's colour.
 */
public class DyeCraftRecipe extends CustomRecipe {
    static final MapCodec<DyeCraftRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(DyeCraftRecipe::category),
            Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients")
                    .xmap(l -> NonNullList.of(Ingredient.EMPTY, l.toArray(Ingredient[]::new)), l -> l)
                    .forGetter(DyeCraftRecipe::getIngredients),
            Codec.STRING.fieldOf("target_pattern").forGetter(r -> r.targetPattern),
            Codec.INT.optionalFieldOf("count", 1).forGetter(DyeCraftRecipe::getResultCount)
    ).apply(i, DyeCraftRecipe::new));
    /**
     * The field pairs follow the constructor's parameter order, including the VarInt result count
     * last.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, DyeCraftRecipe> STREAM_CODEC = StreamCodec.composite(
            CraftingBookCategory.STREAM_CODEC, DyeCraftRecipe::category,
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.collection(NonNullList::createWithCapacity)), DyeCraftRecipe::getIngredients,
            ByteBufCodecs.STRING_UTF8, r -> r.targetPattern,
            ByteBufCodecs.VAR_INT, DyeCraftRecipe::getResultCount,
            DyeCraftRecipe::new);

    private final NonNullList<Ingredient> fixed;
    private final String targetPattern;
    private final int resultCount;

    public DyeCraftRecipe(CraftingBookCategory category, NonNullList<Ingredient> fixed, String targetPattern, int resultCount) {
        super(category);
        this.fixed = fixed;
        this.targetPattern = targetPattern;
        this.resultCount = resultCount;
    }

    /** The fixed ingredients; the dye is not among them. */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        return fixed;
    }

    public int getResultCount() {
        return resultCount;
    }

    /** The item for the dye's colour, or null. */
    @Nullable
    public Item resolveTargetItem(ItemStack dye) {
        DyeColor color = DyeColorHelper.getColor(dye);
        Item target = color == null ? null : DyeColorHelper.formatTargetItem(targetPattern, color.getName());
        return target == null || target == Items.AIR ? null : target;
    }

    /** The dye of a grid holding the fixed ingredients and one dye, else empty. */
    private ItemStack findDye(CraftingInput input) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) stacks.add(input.getItem(i));
        }
        // The count check runs first: with 2 fixed ingredients, exactly 3 non-empty stacks are
        // needed, and a grid with extra or missing items is rejected before any matching.
        if (stacks.size() != fixed.size() + 1) return ItemStack.EMPTY;
        for (int d = 0; d < stacks.size(); d++) {
            // Each dye-like stack is tried as the dye because a dye can also satisfy a fixed
            // ingredient. With fixed [red dye, paper] and stacks red dye, blue dye, paper, taking
            // red as the dye leaves blue unmatched, while taking blue succeeds and returns blue.
            if (!DyeColorHelper.isDye(stacks.get(d))) continue;
            List<ItemStack> rest = new ArrayList<>(stacks);
            // remove(int) drops by position, so only the candidate is removed even when an equal
            // stack sits elsewhere.
            rest.remove(d);
            // Each candidate gets a fresh used array, so claims from a failed attempt do not carry
            // over.
            if (matchAll(rest, new boolean[fixed.size()], 0)) return stacks.get(d);
        }
        return ItemStack.EMPTY;
    }

    /** Whether stacks[i..] can each take a distinct unused fixed ingredient. */
    private boolean matchAll(List<ItemStack> stacks, boolean[] used, int i) {
        // Every stack has claimed its own ingredient.
        if (i == stacks.size()) return true;
        for (int k = 0; k < fixed.size(); k++) {
            if (used[k] || !fixed.get(k).test(stacks.get(i))) continue;
            used[k] = true;
            if (matchAll(stacks, used, i + 1)) return true;
            // Releasing the claim lets a later stack take this ingredient. With fixed [any planks,
            // oak planks] and stacks oak, birch: oak first claims "any planks" and birch then
            // fails "oak planks", so oak moves to "oak planks" and birch takes "any planks".
            used[k] = false;
        }
        return false;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        ItemStack dye = findDye(input);
        // A dye whose colour resolves to no item does not match, so the grid never offers an empty
        // result.
        return !dye.isEmpty() && resolveTargetItem(dye) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack dye = findDye(input);
        Item target = dye.isEmpty() ? null : resolveTargetItem(dye);
        // assemble repeats the full search rather than relying on an earlier matches call.
        return target == null ? ItemStack.EMPTY : new ItemStack(target, resultCount);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Strictly greater leaves room for the dye beside the fixed ingredients: 3 fixed
        // ingredients need at least 4 slots, so a 2x2 grid fits.
        return width * height > fixed.size();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MilkyRecipeSerializers.DYE_CRAFT.get();
    }
}
