// Stand-in for Minecraft 1.21.1's RecipeProvider: only what Extractrooms calls.
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    /** The recipes of the last run, by id (they are not serialized here). */
    protected final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {}

    protected abstract void buildRecipes(RecipeOutput output);

    /** The "has item in inventory" unlock criterion. */
    protected static Criterion<ItemLike> has(ItemLike item) { return new Criterion<>(item); }

    @Override public CompletableFuture<?> run(CachedOutput output) {
        recipes.clear();
        buildRecipes((id, recipe, advancement) -> recipes.put(id, recipe));
        return CompletableFuture.completedFuture(null);
    }

    @Override public String getName() { return "Recipes"; }
}
