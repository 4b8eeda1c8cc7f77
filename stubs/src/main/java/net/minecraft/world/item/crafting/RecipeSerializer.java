// Stand-in for Minecraft 1.21.1's RecipeSerializer: only what Extractrooms calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub registers only the blasting serializer, while the game's RecipeSerializer also
 * registers the crafting, smelting and other recipe serializers.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting", BlastingRecipe.CODEC, BlastingRecipe.STREAM_CODEC);

    MapCodec<T> codec();
    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.withDefaultNamespace(name), new RecipeSerializer<T>() {
            public MapCodec<T> codec() { return codec; }
            public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }
        });
    }
}
