/*
 * Hooks this mod's recipes into JEI. For each splittable crafting recipe it registers one copy per
 * color, whose id ends in the color name. It also attaches extensions that read that color to draw
 * a single-color layout. Once the runtime is up, the original recipes with those paths are hidden,
 * so only the per-color copies stay visible. The copies' paths begin with "jei_variant/", so they
 * never equal a hidden path and pass the filter.
 */
package net.lorbenix.extractrooms.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.lorbenix.extractrooms.datagen.ExtractroomsItemTagsProvider;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.milkywaylib.recipe.ColorPreservingConversionRecipe;
import net.lorbenix.milkywaylib.recipe.DyeCraftRecipe;
import net.lorbenix.milkywaylib.recipe.DyeRecolorRecipe;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public class ExtractroomsJeiPlugin implements IModPlugin {
    /**
     * This id lets JEI tell this plugin apart from others.
     */
    private static final ResourceLocation UID =
        ResourceLocation.fromNamespaceAndPath("extractrooms", "jei_plugin");

    /**
     * These must match the base paths passed to the variant builders in registerRecipes; a path
     * listed here without variants would leave that recipe hidden with no replacement.
     */
    private static final List<String> SPLIT_RECIPE_PATHS = List.of(
        "hazmat_helmet_recolor",
        "hazmat_chestplate_recolor",
        "hazmat_leggings_recolor",
        "painters_tape_recolor",
        "painters_tape_strip_recolor",
        "painters_tape_from_strip",
        "painters_tape_strip_from_tape",
        "painters_tape_strip_from_dye"
    );

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
        // There is one extension per recipe class, and it decides how each recipe of that class is
        // drawn, whether it is an original or a variant.
        IExtendableCraftingRecipeCategory craftingCategory = registration.getCraftingCategory();
        craftingCategory.addExtension(DyeCraftRecipe.class, new DyeCraftRecipeExtension());
        craftingCategory.addExtension(ColorPreservingConversionRecipe.class, new ColorPreservingConversionExtension());
        craftingCategory.addExtension(DyeRecolorRecipe.class, new DyeRecolorExtension());
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Variants from all builders are collected here so they can be added in a single call at
        // the end.
        List<RecipeHolder<CraftingRecipe>> variants = new ArrayList<>();

        variants.addAll(recolorVariants(
            "hazmat_helmet_recolor",
            CraftingBookCategory.EQUIPMENT,
            ExtractroomsItemTagsProvider.HAZMAT_HELMETS,
            "extractrooms:%s_hazmat_helmet"
        ));
        variants.addAll(recolorVariants(
            "hazmat_chestplate_recolor",
            CraftingBookCategory.EQUIPMENT,
            ExtractroomsItemTagsProvider.HAZMAT_CHESTPLATES,
            "extractrooms:%s_hazmat_chestplate"
        ));
        variants.addAll(recolorVariants(
            "hazmat_leggings_recolor",
            CraftingBookCategory.EQUIPMENT,
            ExtractroomsItemTagsProvider.HAZMAT_LEGGINGS,
            "extractrooms:%s_hazmat_leggings"
        ));
        variants.addAll(recolorVariants(
            "painters_tape_recolor",
            CraftingBookCategory.MISC,
            ExtractroomsItemTagsProvider.PAINTERS_TAPES,
            "extractrooms:%s_painters_tape"
        ));
        variants.addAll(recolorVariants(
            "painters_tape_strip_recolor",
            CraftingBookCategory.MISC,
            ExtractroomsItemTagsProvider.PAINTERS_TAPE_STRIPS,
            "extractrooms:%s_painters_tape_strip"
        ));
        variants.addAll(conversionVariants(
            "painters_tape_from_strip",
            CraftingBookCategory.MISC,
            ExtractroomsItemTagsProvider.PAINTERS_TAPE_STRIPS,
            "extractrooms:%s_painters_tape"
        ));
        variants.addAll(conversionVariants(
            "painters_tape_strip_from_tape",
            CraftingBookCategory.MISC,
            ExtractroomsItemTagsProvider.PAINTERS_TAPES,
            "extractrooms:%s_painters_tape_strip"
        ));

        // This is the fixed part of the strip recipe: two paper plus one of slime ball, honey
        // bottle or almond water bottle. The dye slot is appended later by
        // DyeCraftRecipeExtension.
        NonNullList<Ingredient> stripIngredients = NonNullList.create();
        stripIngredients.add(Ingredient.of(Items.PAPER));
        stripIngredients.add(Ingredient.of(Items.PAPER));
        stripIngredients.add(Ingredient.of(
            Items.SLIME_BALL,
            Items.HONEY_BOTTLE,
            ModItems.ALMOND_WATER_BOTTLE.get()
        ));
        // One ingredient list instance is shared by every strip variant, and each variant yields
        // one item.
        variants.addAll(dyeCraftVariants(
            "painters_tape_strip_from_dye",
            CraftingBookCategory.MISC,
            stripIngredients,
            "extractrooms:%s_painters_tape_strip",
            1
        ));

        // All variants go into the crafting type, where the extensions registered above lay them
        // out.
        registration.addRecipes(RecipeTypes.CRAFTING, variants);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // This selects every crafting recipe in the extractrooms namespace whose path exactly
        // equals one of the split paths; the jei_variant copies never match.
        List<RecipeHolder<CraftingRecipe>> toHide = jeiRuntime.getRecipeManager()
            .createRecipeLookup(RecipeTypes.CRAFTING)
            .get()
            .filter(holder -> holder.id().getNamespace().equals("extractrooms")
                && SPLIT_RECIPE_PATHS.contains(holder.id().getPath()))
            .toList();

        // Hiding goes through the runtime's recipe manager, which this callback is the one to
        // receive.
        jeiRuntime.getRecipeManager().hideRecipes(RecipeTypes.CRAFTING, toHide);
    }

    /**
     * Builds one recolor variant for each dye color whose target exists; for example, RED under
     * hazmat_helmet_recolor gets the id extractrooms:jei_variant/hazmat_helmet_recolor/red. Every
     * variant shares the same tag ingredient and pattern, and only the id differs.
     */
    private static List<RecipeHolder<CraftingRecipe>> recolorVariants(
        String basePath,
        CraftingBookCategory category,
        net.minecraft.tags.TagKey<Item> ingredientTag,
        String targetPattern
    ) {
        List<RecipeHolder<CraftingRecipe>> out = new ArrayList<>();
        Ingredient ingredient = Ingredient.of(ingredientTag);
        for (DyeColor color : DyeColor.values()) {
            Item target = DyeColorHelper.formatTargetItem(targetPattern, color.getName());
            // A color whose formatted target is null or air gets no variant, so the list can be
            // shorter than DyeColor.values().
            if (target == null || target == Items.AIR) {
                continue;
            }
            DyeRecolorRecipe recipe = new DyeRecolorRecipe(category, ingredient, Optional.of(targetPattern));
            out.add(new RecipeHolder(JeiVariantId.of(basePath, color.getName()), recipe));
        }
        return out;
    }

    /**
     * Builds variants from the tag's items rather than from the dye colors. Each item whose color
     * name can be extracted, and whose formatted target exists, yields one variant named after
     * that color.
     */
    private static List<RecipeHolder<CraftingRecipe>> conversionVariants(
        String basePath,
        CraftingBookCategory category,
        net.minecraft.tags.TagKey<Item> ingredientTag,
        String targetPattern
    ) {
        List<RecipeHolder<CraftingRecipe>> out = new ArrayList<>();
        Ingredient ingredient = Ingredient.of(ingredientTag);
        for (ItemStack source : ingredient.getItems()) {
            String colorName = DyeColorHelper.extractColorNameFromItem(source.getItem());
            if (colorName == null) {
                continue;
            }
            Item target = DyeColorHelper.formatTargetItem(targetPattern, colorName);
            if (target == null || target == Items.AIR) {
                continue;
            }
            ColorPreservingConversionRecipe recipe = new ColorPreservingConversionRecipe(
                category,
                ingredient,
                targetPattern
            );
            // The color reaches the extension only through this id, since every recipe built here
            // is the same.
            out.add(new RecipeHolder(JeiVariantId.of(basePath, colorName), recipe));
        }
        return out;
    }

    /**
     * Works like the per-color loop in recolorVariants, but builds dye-craft recipes from the
     * shared fixed ingredients and a result count.
     */
    private static List<RecipeHolder<CraftingRecipe>> dyeCraftVariants(
        String basePath,
        CraftingBookCategory category,
        NonNullList<Ingredient> fixedIngredients,
        String targetPattern,
        int resultCount
    ) {
        List<RecipeHolder<CraftingRecipe>> out = new ArrayList<>();
        for (DyeColor color : DyeColor.values()) {
            Item target = DyeColorHelper.formatTargetItem(targetPattern, color.getName());
            if (target == null || target == Items.AIR) {
                continue;
            }
            DyeCraftRecipe recipe = new DyeCraftRecipe(
                category,
                fixedIngredients,
                targetPattern,
                resultCount
            );
            out.add(new RecipeHolder(JeiVariantId.of(basePath, color.getName()), recipe));
        }
        return out;
    }
}
