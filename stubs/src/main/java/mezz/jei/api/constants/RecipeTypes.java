// Stand-in for JEI's RecipeTypes: only what Extractrooms calls.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            new RecipeType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "crafting"));

    private RecipeTypes() {}
}
