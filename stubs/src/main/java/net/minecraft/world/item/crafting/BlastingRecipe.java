// Stand-in for Minecraft 1.21.1's BlastingRecipe: the blast furnace's recipe kind; only what Extractrooms's data provider makes.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One ingredient smelts into the result. */
public record BlastingRecipe(CookingBookCategory category, Ingredient ingredient, ItemStack result, float experience, int cookingTime)
        implements Recipe<RecipeInput> {
    /**
     * Minecraft's cooking serializer also reads and writes an optional "group" string; this codec
     * has none, so a group in the JSON is dropped.
     */
    static final MapCodec<BlastingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CookingBookCategory.CODEC.fieldOf("category").orElse(CookingBookCategory.MISC).forGetter(BlastingRecipe::category),
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(BlastingRecipe::ingredient),
            ItemStack.STRICT_SINGLE_ITEM_CODEC.fieldOf("result").forGetter(BlastingRecipe::result),
            Codec.FLOAT.fieldOf("experience").orElse(0.0F).forGetter(BlastingRecipe::experience),
            Codec.INT.fieldOf("cookingtime").orElse(100).forGetter(BlastingRecipe::cookingTime)
    ).apply(i, BlastingRecipe::new));
    /**
     * Minecraft's network form also carries the group string first; this one does not.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, BlastingRecipe> STREAM_CODEC = StreamCodec.of((buf, r) -> {
        ByteBufCodecs.VAR_INT.encode(buf, r.category.ordinal());
        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.ingredient);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, r.result);
        ByteBufCodecs.FLOAT.encode(buf, r.experience);
        ByteBufCodecs.VAR_INT.encode(buf, r.cookingTime);
    }, buf -> new BlastingRecipe(CookingBookCategory.values()[ByteBufCodecs.VAR_INT.decode(buf)], Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), ByteBufCodecs.FLOAT.decode(buf), ByteBufCodecs.VAR_INT.decode(buf)));

    @Override public boolean matches(RecipeInput input, Level level) { return ingredient.test(input.getItem(0)); }
    @Override public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return true; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.BLASTING_RECIPE; }
}
