/*
 * Fills JEI's crafting view for a dye-craft recipe with one shapeless slot per fixed ingredient,
 * followed by a final dye slot. A color variant id shows only that color's dye and its result.
 * Otherwise the item registry is scanned for every dye that leads to a target item, with each
 * output kept at the same index as its dye.
 */
package net.lorbenix.extractrooms.compat.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.lorbenix.milkywaylib.recipe.DyeCraftRecipe;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;

public class DyeCraftRecipeExtension implements ICraftingCategoryExtension<DyeCraftRecipe> {
    @Override
    public void setRecipe(
        RecipeHolder<DyeCraftRecipe> recipeHolder,
        IRecipeLayoutBuilder builder,
        ICraftingGridHelper craftingGridHelper,
        IFocusGroup focuses
    ) {
        DyeCraftRecipe recipe = recipeHolder.value();
        builder.setShapeless();
        List<List<ItemStack>> inputs = new ArrayList<>();
        for (net.minecraft.world.item.crafting.Ingredient ingredient : recipe.getIngredients()) {
            // Each fixed ingredient becomes one slot that cycles through every item it accepts.
            inputs.add(Arrays.asList(ingredient.getItems()));
        }
        java.util.Optional<String> variantColor = JeiVariantId.colorName(recipeHolder.id());
        if (variantColor.isPresent()) {
            DyeItem dyeItem = DyeColorHelper.dyeItemForColorName(variantColor.get());
            // If the color has no dye item, or that dye has no target, the method falls through to
            // the full dye list below.
            if (dyeItem != null) {
                ItemStack dyeStack = new ItemStack(dyeItem);
                Item targetItem = recipe.resolveTargetItem(dyeStack);
                if (targetItem != null && targetItem != Items.AIR) {
                    // The dye is appended after the fixed ingredients, so it always fills the last
                    // slot.
                    inputs.add(List.of(dyeStack));
                    craftingGridHelper.createAndSetInputs(builder, inputs, 0, 0);
                    craftingGridHelper.createAndSetOutputs(
                        builder,
                        List.of(new ItemStack(targetItem, recipe.getResultCount()))
                    );
                    return;
                }
            }
        }
        List<ItemStack> dyeStacks = new ArrayList<>();
        List<ItemStack> outputs = new ArrayList<>();
        // This scans the whole item registry on every call, so setup cost grows with the number of
        // registered items.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack dyeStack = new ItemStack(item);
            if (!DyeColorHelper.isDye(dyeStack)) {
                continue;
            }
            Item targetItem = recipe.resolveTargetItem(dyeStack);
            // A dye whose target is null or air is dropped from both lists together, which keeps
            // dyes and outputs in step.
            if (targetItem == null || targetItem == Items.AIR) {
                continue;
            }
            dyeStacks.add(dyeStack);
            // The stack size comes from the recipe; for example, the painter's tape strip variants
            // that the plugin registers use 1.
            outputs.add(new ItemStack(targetItem, recipe.getResultCount()));
        }
        // This slot is added even when no dye qualified, which leaves the last slot empty.
        inputs.add(dyeStacks);
        craftingGridHelper.createAndSetInputs(builder, inputs, 0, 0);
        craftingGridHelper.createAndSetOutputs(builder, outputs);
    }
}
