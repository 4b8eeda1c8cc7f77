/*
 * Fills JEI's crafting view for a dye-recolor recipe with two shapeless slots: one for the
 * colorable items and one for the dye. A color variant id narrows the dye slot to that color's
 * dye. Otherwise every registered dye that yields a target is listed, with its output at the same
 * index. Targets are always resolved against the first colorable item.
 */
package net.lorbenix.extractrooms.compat.jei;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.lorbenix.milkywaylib.recipe.DyeRecolorRecipe;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;

public class DyeRecolorExtension implements ICraftingCategoryExtension<DyeRecolorRecipe> {
    @Override
    public void setRecipe(
        RecipeHolder<DyeRecolorRecipe> recipeHolder,
        IRecipeLayoutBuilder builder,
        ICraftingGridHelper craftingGridHelper,
        IFocusGroup focuses
    ) {
        DyeRecolorRecipe recipe = recipeHolder.value();
        ItemStack[] colorable = recipe.getIngredient().getItems();
        // With nothing to recolor, the method returns before setShapeless and leaves the layout
        // untouched.
        if (colorable.length == 0) {
            return;
        }
        builder.setShapeless();
        java.util.Optional<String> variantColor = JeiVariantId.colorName(recipeHolder.id());
        if (variantColor.isPresent()) {
            DyeItem dyeItem = DyeColorHelper.dyeItemForColorName(variantColor.get());
            if (dyeItem != null) {
                ItemStack dyeStack = new ItemStack(dyeItem);
                // Only colorable[0] is passed, so the output shown is what that first item becomes
                // with this dye.
                Item targetItem = recipe.resolveTargetItem(colorable[0], dyeStack);
                if (targetItem != null && targetItem != Items.AIR) {
                    List<List<ItemStack>> inputs = List.of(
                        Arrays.asList(colorable),
                        List.of(dyeStack)
                    );
                    craftingGridHelper.createAndSetInputs(builder, inputs, 0, 0);
                    craftingGridHelper.createAndSetOutputs(builder, List.of(new ItemStack(targetItem)));
                    // Returning here skips the registry scan below.
                    return;
                }
            }
        }
        // This point is reached when the id has no color, the color has no dye item, or that dye
        // resolves to null or air.
        List<ItemStack> dyeStacks = new ArrayList<>();
        List<ItemStack> outputs = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack dyeStack = new ItemStack(item);
            if (!DyeColorHelper.isDye(dyeStack)) {
                continue;
            }
            Item targetItem = recipe.resolveTargetItem(colorable[0], dyeStack);
            // Skipping a dye here removes it from both lists, so outputs stay aligned with
            // dyeStacks.
            if (targetItem == null || targetItem == Items.AIR) {
                continue;
            }
            dyeStacks.add(dyeStack);
            outputs.add(new ItemStack(targetItem));
        }
        // The colorable slot lists every item of the ingredient, even though only the first one
        // decided the outputs.
        List<List<ItemStack>> inputs = List.of(
            Arrays.asList(colorable),
            dyeStacks
        );
        craftingGridHelper.createAndSetInputs(builder, inputs, 0, 0);
        craftingGridHelper.createAndSetOutputs(builder, outputs);
    }
}
