// Stand-in for Minecraft 1.21.1's RecipeManager: reads data/<ns>/recipe/*.json through the registered serializers on each reload; only what the start calls.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    static { RecipeSerializer.BLASTING_RECIPE.codec(); } // the game's own serializers are registered before any recipe is read
    private final HolderLookup.Provider registries;
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public RecipeManager(HolderLookup.Provider registries) {
        super(new Gson(), "recipe");
        this.registries = registries;
    }

    /** A file that does not decode is logged and left out. */
    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager rm, ProfilerFiller profiler) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new TreeMap<>();
        files.forEach((id, json) -> Recipe.CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), json)
                .resultOrPartial(e -> LOGGER.error("Parsing error loading recipe {}: {}", id, e))
                .ifPresent(recipe -> loaded.put(id, new RecipeHolder<>(id, recipe))));
        byName = loaded;
    }

    /** The first crafting recipe (by id) that matches the grid, as a crafting table looks one up. */
    @SuppressWarnings("unchecked")
    public Optional<RecipeHolder<CraftingRecipe>> getRecipeFor(CraftingInput input, Level level) {
        // The game also takes a RecipeType; here any CraftingRecipe qualifies, and through the
        // TreeMap the lowest id wins.
        return byName.values().stream().filter(h -> h.value() instanceof CraftingRecipe r && r.matches(input, level))
                .map(h -> (RecipeHolder<CraftingRecipe>) h).findFirst();
    }
}
