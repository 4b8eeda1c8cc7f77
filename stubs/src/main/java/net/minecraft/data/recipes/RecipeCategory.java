// Stand-in for Minecraft 1.21.1's RecipeCategory: only what Extractrooms calls.
package net.minecraft.data.recipes;

public enum RecipeCategory {
    MISC
}
