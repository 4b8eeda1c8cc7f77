// Stand-in for Minecraft 1.21.1's SimpleCookingRecipeBuilder: only what Extractrooms calls (blasting).
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * Unlike the game's builder, this stub offers no group(String) setter, so no recipe group can be
 * given.
 */
public class SimpleCookingRecipeBuilder {
    private final RecipeCategory category;
    private final BlastingRecipe recipe;
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    private SimpleCookingRecipeBuilder(RecipeCategory category, BlastingRecipe recipe) { this.category = category; this.recipe = recipe; }

    /** A blast furnace recipe; its book category is "blocks" for a block's item, else "misc". */
    public static SimpleCookingRecipeBuilder blasting(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) {
        CookingBookCategory book = result.asItem() instanceof BlockItem ? CookingBookCategory.BLOCKS : CookingBookCategory.MISC;
        return new SimpleCookingRecipeBuilder(category, new BlastingRecipe(book, ingredient, new ItemStack(result), experience, cookingTime));
    }

    public SimpleCookingRecipeBuilder unlockedBy(String name, Criterion<?> criterion) { criteria.put(name, criterion); return this; }

    /** The recipe, and the advancement that unlocks it once any of its criteria (or the recipe itself) is had. */
    public void save(RecipeOutput output, ResourceLocation id) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id);
        JsonObject unlocked = new JsonObject();
        unlocked.addProperty("recipe", id.toString());
        Map<String, Criterion<?>> all = new LinkedHashMap<>();
        all.put("has_the_recipe", new Criterion<>("minecraft:recipe_unlocked", unlocked));
        all.putAll(criteria);
        ResourceLocation advancementId = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "recipes/" + category.getFolderName() + "/" + id.getPath());
        output.accept(id, recipe, new AdvancementHolder(advancementId, new Advancement(Optional.of(ResourceLocation.withDefaultNamespace("recipes/root")),
                null, all, List.of(List.copyOf(all.keySet())), List.of(id))));
    }
}
