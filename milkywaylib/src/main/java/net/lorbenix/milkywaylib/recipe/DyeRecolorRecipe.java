/*
 * Crafting recipe that turns a colourable item plus a dye into the same item in the dye's colour.
 * Both matches and assemble first call find to take the colourable and the dye out of the grid.
 * They then call resolveTargetItem, which takes the configured target pattern, or builds one from
 * the colourable's id through familyPattern, fills in the dye's colour name and looks the item up
 * through DyeColorHelper. CODEC reads the recipe from data files and STREAM_CODEC sends it to
 * clients, and both rebuild it through the constructor.
 */
package net.lorbenix.milkywaylib.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import javax.annotation.Nullable;

import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * One colourable item plus one dye gives the same item in the dye's colour, keeping its components.
 * The target is {@code targetPattern} with {@code %s} = colour name; without a pattern it is the
 * colourable's own id with its colour prefix swapped ("red_tape" + blue dye = "blue_tape").
 */
public class DyeRecolorRecipe extends CustomRecipe {
    /**
     * A missing category falls back to MISC, and the ingredient must not be empty. A missing
     * target_pattern becomes Optional.empty, which makes resolveTargetItem derive the pattern from
     * the colourable's id.
     */
    static final MapCodec<DyeRecolorRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CraftingBookCategory.CODEC.fieldOf("category").orElse(CraftingBookCategory.MISC).forGetter(DyeRecolorRecipe::category),
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(DyeRecolorRecipe::getIngredient),
            Codec.STRING.optionalFieldOf("target_pattern").forGetter(r -> r.targetPattern)
    ).apply(i, DyeRecolorRecipe::new));
    /**
     * The three codecs are listed in the constructor's argument order, so they must stay in step
     * with it and with CODEC.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, DyeRecolorRecipe> STREAM_CODEC = StreamCodec.composite(
            CraftingBookCategory.STREAM_CODEC, DyeRecolorRecipe::category,
            Ingredient.CONTENTS_STREAM_CODEC, DyeRecolorRecipe::getIngredient,
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), r -> r.targetPattern,
            DyeRecolorRecipe::new);

    private final Ingredient colorable;
    private final Optional<String> targetPattern;

    public DyeRecolorRecipe(CraftingBookCategory category, Ingredient colorable, Optional<String> targetPattern) {
        super(category);
        this.colorable = colorable;
        this.targetPattern = targetPattern;
    }

    public Ingredient getIngredient() {
        return colorable;
    }

    /** The colourable recoloured by the dye, or null when there is no such item. */
    @Nullable
    public Item resolveTargetItem(ItemStack colorable, ItemStack dye) {
        // A non-dye stack gives no colour, so there is no target and the recipe does not match.
        DyeColor color = DyeColorHelper.getColor(dye);
        if (color == null) return null;
        // orElseGet only builds the family pattern when no explicit pattern is set. Example: the
        // pattern "ns:%s_tape" with blue dye gives "ns:blue_tape".
        String pattern = targetPattern.orElseGet(() -> familyPattern(colorable.getItem()));
        Item target = DyeColorHelper.formatTargetItem(pattern, color.getName());
        // The lookup can give air for an id that is not registered, so null and air are both
        // treated as no item.
        return target == null || target == Items.AIR ? null : target;
    }

    /** "ns:red_tape" and "ns:tape" both give "ns:%s_tape". */
    private static String familyPattern(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        String color = DyeColorHelper.extractColorNameFromItem(item);
        // extractColorNameFromItem only returns a name when the path starts with that name plus
        // "_". Cutting length + 1 characters therefore drops the colour and its underscore:
        // "red_tape" gives "red", and substring(4) gives "tape".
        String rest = color == null ? id.getPath() : id.getPath().substring(color.length() + 1);
        return id.getNamespace() + ":%s_" + rest;
    }

    /** The colourable and the dye of the grid, or null unless the grid holds exactly those two. */
    @Nullable
    private ItemStack[] find(CraftingInput input) {
        ItemStack item = null, dye = null;
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            if (s.isEmpty()) continue;
            // The ingredient test runs before the dye test, so a stack that passes both is taken
            // as the colourable first. Any extra non-empty stack, such as a second colourable, a
            // second dye or an unrelated item, makes the whole grid fail.
            if (item == null && colorable.test(s)) item = s;
            else if (dye == null && DyeColorHelper.isDye(s)) dye = s;
            else return null;
        }
        return item == null || dye == null ? null : new ItemStack[]{item, dye};
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        ItemStack[] found = find(input);
        if (found == null) return false;
        Item target = resolveTargetItem(found[0], found[1]);
        // A target equal to the input item is rejected, so red tape plus red dye does not match as
        // a craft that changes nothing.
        return target != null && target != found[0].getItem();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack[] found = find(input);
        Item target = found == null ? null : resolveTargetItem(found[0], found[1]);
        // transmuteCopy carries the colourable's components over to the target item, and the
        // result is always a single item. found is not null whenever target is not null.
        return target == null ? ItemStack.EMPTY : found[0].transmuteCopy(target, 1);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The grid needs at least two slots to hold the colourable and the dye.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MilkyRecipeSerializers.DYE_RECOLOR.get();
    }
}
