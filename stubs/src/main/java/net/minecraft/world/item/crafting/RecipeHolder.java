// Stand-in for Minecraft 1.21.1's RecipeHolder: only what Extractrooms calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/**
 * Equality compares id and value here; the game compares id only.
 */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {}
