// Stand-in for Minecraft 1.21.1's RecipeProvider: writes data/<ns>/recipe/<path>.json through the recipes' serializers, and their unlock advancements; only what Extractrooms calls.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.advancements.Criterion;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    private final PackOutput.PathProvider recipePathProvider;
    private final PackOutput.PathProvider advancementPathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe");
        this.advancementPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput output);

    /** The "has the item in the inventory" unlock criterion. */
    protected static Criterion<ItemLike> has(ItemLike item) {
        JsonObject predicate = new JsonObject();
        predicate.addProperty("items", BuiltInRegistries.ITEM.getKey(item.asItem()).toString());
        JsonArray items = new JsonArray();
        items.add(predicate);
        JsonObject conditions = new JsonObject();
        conditions.add("items", items);
        return new Criterion<>("minecraft:inventory_changed", conditions);
    }

    @Override public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(lookup -> {
            Set<ResourceLocation> ids = new HashSet<>();
            List<CompletableFuture<?>> saves = new ArrayList<>();
            buildRecipes((id, recipe, advancement) -> {
                if (!ids.add(id)) throw new IllegalStateException("Duplicate recipe " + id);
                saves.add(DataProvider.saveStable(output, lookup, Recipe.CODEC, recipe, recipePathProvider.json(id)));
                // This stub writes the unlock advancement from serializeToJson(), while the game
                // encodes it with Advancement.CODEC through the registry lookup.
                if (advancement != null)
                    saves.add(DataProvider.saveStable(output, advancement.value().serializeToJson(), advancementPathProvider.json(advancement.id())));
            });
            return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
        });
    }

    @Override public String getName() { return "Recipes"; }
}
