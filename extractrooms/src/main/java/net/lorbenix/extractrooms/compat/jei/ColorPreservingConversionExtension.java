/*
 * Lays out JEI's crafting view for a color-preserving conversion recipe as one shapeless input
 * slot and its outputs. When the recipe id carries a color (see JeiVariantId), only the first
 * source item of that color is shown. Otherwise every source item that resolves to a target is
 * listed.
 */
package net.lorbenix.extractrooms.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.lorbenix.milkywaylib.recipe.ColorPreservingConversionRecipe;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ColorPreservingConversionExtension implements ICraftingCategoryExtension<ColorPreservingConversionRecipe> {
    @Override
    public void setRecipe(
        RecipeHolder<ColorPreservingConversionRecipe> recipeHolder,
        IRecipeLayoutBuilder builder,
        ICraftingGridHelper craftingGridHelper,
        IFocusGroup focuses
    ) {
        ColorPreservingConversionRecipe recipe = recipeHolder.value();
        builder.setShapeless();
        // Empty for the recipe's original id, and present only for the per-color copies that the
        // plugin registers.
        java.util.Optional<String> variantColor = JeiVariantId.colorName(recipeHolder.id());
        if (variantColor.isPresent()) {
            for (ItemStack source : recipe.getIngredient().getItems()) {
                String sourceColor = DyeColorHelper.extractColorNameFromItem(source.getItem());
                // A null color from the helper never equals the present string, so such a source
                // is skipped here.
                if (!variantColor.get().equals(sourceColor)) {
                    continue;
                }
                Item targetItem = recipe.resolveTargetItem(source);
                if (targetItem != null && targetItem != Items.AIR) {
                    craftingGridHelper.createAndSetInputs(builder, List.of(List.of(source.copy())), 0, 0);
                    craftingGridHelper.createAndSetOutputs(builder, List.of(new ItemStack(targetItem)));
                    // Returning here keeps the fallback below from adding a second set of inputs
                    // and outputs.
                    return;
                }
                // Only the first source of the requested color is tried; if it has no target, the
                // full list below is shown instead.
                break;
            }
        }
        List<ItemStack> inputs = new ArrayList<>();
        List<ItemStack> outputs = new ArrayList<>();
        for (ItemStack source : recipe.getIngredient().getItems()) {
            Item targetItem = recipe.resolveTargetItem(source);
            // A source that maps to null or air is dropped from both lists at once, so inputs and
            // outputs stay paired index for index.
            if (targetItem == null || targetItem == Items.AIR) {
                continue;
            }
            inputs.add(source.copy());
            outputs.add(new ItemStack(targetItem));
        }
        // All sources share a single cycling slot; zero width and height leave shapeless placement
        // to the grid helper.
        craftingGridHelper.createAndSetInputs(builder, List.of(inputs), 0, 0);
        craftingGridHelper.createAndSetOutputs(builder, outputs);
    }
}
