/*
 * Registers the library's recipe serializers in a DeferredRegister under the mod id. Each entry
 * wraps one recipe class's MapCodec and StreamCodec in the private Serializer record. register
 * must be called with the mod event bus, otherwise the entries are never created and the holders
 * stay unbound.
 */
package net.lorbenix.milkywaylib.recipe;

import com.mojang.serialization.MapCodec;

import net.lorbenix.milkywaylib.MilkywayLib;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The serializers of the library's recipes, registered under the {@code milkywaylib} namespace. */
public final class MilkyRecipeSerializers {
    private MilkyRecipeSerializers() {}

    /**
     * The record's two components, codec and streamCodec, provide the two accessor methods that
     * RecipeSerializer requires, so the record needs no body.
     */
    private record Serializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec)
            implements RecipeSerializer<T> {}

    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MilkywayLib.MODID);

    static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<DyeRecolorRecipe>> DYE_RECOLOR =
            SERIALIZERS.register("dye_recolor", () -> new Serializer<>(DyeRecolorRecipe.CODEC, DyeRecolorRecipe.STREAM_CODEC));
    static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ColorPreservingConversionRecipe>> COLOR_PRESERVING_CONVERSION =
            SERIALIZERS.register("color_preserving_conversion",
                    () -> new Serializer<>(ColorPreservingConversionRecipe.CODEC, ColorPreservingConversionRecipe.STREAM_CODEC));
    static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<DyeCraftRecipe>> DYE_CRAFT =
            SERIALIZERS.register("dye_craft", () -> new Serializer<>(DyeCraftRecipe.CODEC, DyeCraftRecipe.STREAM_CODEC));

    /**
     * Call this once while the mod is being set up. The DeferredHolders, such as the one
     * DyeRecolorRecipe.getSerializer reads, only resolve after registration has run.
     */
    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }
}
