// Stand-in for JEI's IVanillaCategoryExtensionRegistration: only what Extractrooms calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;

public interface IVanillaCategoryExtensionRegistration {
    IExtendableCraftingRecipeCategory getCraftingCategory();
}
