/*
 * Emits the mod's recipes during data generation. One is a vanilla blasting recipe made with the
 * standard builder. The rest are dye-related recipe objects from the shared library, handed
 * straight to the recipe output. buildRecipes drives everything and calls one helper for painter's
 * tape recipes and another for hazmat armor. Each library recipe is saved under a fixed
 * extractrooms id, takes its inputs from an item tag defined in the item tags provider, and names
 * its output through an item id pattern with a %s slot.
 */
package net.lorbenix.extractrooms.datagen;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.milkywaylib.recipe.ColorPreservingConversionRecipe;
import net.lorbenix.milkywaylib.recipe.DyeCraftRecipe;
import net.lorbenix.milkywaylib.recipe.DyeRecolorRecipe;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;

public class ExtractroomsRecipeProvider extends RecipeProvider {
    /**
     * The registry lookup future is only forwarded to the base provider, which needs it for
     * registry access while recipes are built.
     */
    public ExtractroomsRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    /**
     * Blasting gives 0.1 experience and takes 100 ticks, which is 5 seconds at 20 ticks per
     * second. The recipe unlocks once a player holds a Temporal Compass. The explicit save id
     * names the file after the compass instead of defaulting to the iron ingot result.
     */
    @Override
    protected void buildRecipes(RecipeOutput output) {
        // Temporal Compass blasting recipe — smelt into iron ingot
        SimpleCookingRecipeBuilder.blasting(
                        Ingredient.of(ModItems.TEMPORAL_COMPASS.get()),
                        RecipeCategory.MISC,
                        Items.IRON_INGOT,
                        0.1F,
                        100)
                .unlockedBy("has_temporal_compass", this.has(ModItems.TEMPORAL_COMPASS.get()))
                .save(output, ResourceLocation.fromNamespaceAndPath("extractrooms", "temporal_compass_blast"));

        // Each helper adds recipes only under its own fixed ids, and no id is shared between the
        // two.
        buildPaintersTapeRecipes(output);
        buildHazmatArmorRecipes(output);
    }

    /**
     * Adds one recolor recipe per armor piece, all in the EQUIPMENT book category. Each accepts
     * any item from that piece's hazmat tag and points at that same piece's id pattern, so a
     * helmet never turns into a chestplate.
     */
    private void buildHazmatArmorRecipes(RecipeOutput output) {
        // The null third argument means no unlock advancement is generated for this recipe, unlike
        // the blasting recipe. All the other library recipes here pass null in the same way.
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_helmet_recolor"),
                new DyeRecolorRecipe(
                        CraftingBookCategory.EQUIPMENT,
                        Ingredient.of(ExtractroomsItemTagsProvider.HAZMAT_HELMETS),
                        Optional.of("extractrooms:%s_hazmat_helmet")),
                null
        );
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_chestplate_recolor"),
                new DyeRecolorRecipe(
                        CraftingBookCategory.EQUIPMENT,
                        Ingredient.of(ExtractroomsItemTagsProvider.HAZMAT_CHESTPLATES),
                        Optional.of("extractrooms:%s_hazmat_chestplate")),
                null
        );
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_leggings_recolor"),
                new DyeRecolorRecipe(
                        CraftingBookCategory.EQUIPMENT,
                        Ingredient.of(ExtractroomsItemTagsProvider.HAZMAT_LEGGINGS),
                        Optional.of("extractrooms:%s_hazmat_leggings")),
                null
        );
    }

    /**
     * Builds the painter's tape family, all in the MISC book category. It adds a recolor recipe
     * for the roll and one for the strip, a conversion in each direction between them, and a
     * dye-crafting recipe for new strips.
     */
    private void buildPaintersTapeRecipes(RecipeOutput output) {
        // Dye recolor recipes for tape and strips
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tape_recolor"),
                new DyeRecolorRecipe(
                        CraftingBookCategory.MISC,
                        Ingredient.of(ExtractroomsItemTagsProvider.PAINTERS_TAPES),
                        Optional.of("extractrooms:%s_painters_tape")),
                null
        );
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tape_strip_recolor"),
                new DyeRecolorRecipe(
                        CraftingBookCategory.MISC,
                        Ingredient.of(ExtractroomsItemTagsProvider.PAINTERS_TAPE_STRIPS),
                        Optional.of("extractrooms:%s_painters_tape_strip")),
                null
        );

        // Color-preserving conversion recipes: strip ↔ tape
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tape_from_strip"),
                new ColorPreservingConversionRecipe(
                        CraftingBookCategory.MISC,
                        Ingredient.of(ExtractroomsItemTagsProvider.PAINTERS_TAPE_STRIPS),
                        "extractrooms:%s_painters_tape"),
                null
        );
        // This mirrors the conversion above it: the input is the tape tag and the output pattern
        // is the strip. Each direction needs its own recipe.
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tape_strip_from_tape"),
                new ColorPreservingConversionRecipe(
                        CraftingBookCategory.MISC,
                        Ingredient.of(ExtractroomsItemTagsProvider.PAINTERS_TAPES),
                        "extractrooms:%s_painters_tape_strip"),
                null
        );

        // Dyed painter's tape strip from two paper and a slime ball, honey bottle or almond water (1 per craft)
        NonNullList<Ingredient> stripIngredients = NonNullList.create();
        // The paper is added as two separate entries, so the recipe needs two paper items rather
        // than one.
        stripIngredients.add(Ingredient.of(Items.PAPER));
        stripIngredients.add(Ingredient.of(Items.PAPER));
        // One ingredient built from three items matches any one of them, so this slot takes a
        // single binder of whichever kind is at hand.
        stripIngredients.add(Ingredient.of(Items.SLIME_BALL, Items.HONEY_BOTTLE, ModItems.ALMOND_WATER_BOTTLE.get()));
        // The ingredient list is passed as built, and the result item is resolved from the strip
        // pattern.
        output.accept(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "painters_tape_strip_from_dye"),
                new DyeCraftRecipe(
                        CraftingBookCategory.MISC,
                        stripIngredients,
                        "extractrooms:%s_painters_tape_strip",
                        1),
                null
        );
    }

}
