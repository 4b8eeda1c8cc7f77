// Stand-in for Minecraft 1.21.1's SimpleCookingRecipeBuilder: only what Extractrooms calls (cooking recipes are not built here).
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class SimpleCookingRecipeBuilder {
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    public static SimpleCookingRecipeBuilder blasting(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        return new SimpleCookingRecipeBuilder();
    }

    public SimpleCookingRecipeBuilder unlockedBy(String name, Criterion<?> criterion) { criteria.put(name, criterion); return this; }

    public void save(RecipeOutput output, ResourceLocation id) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id);
    }
}
