// Stand-in for Minecraft 1.21.1's CraftingRecipe: only what Extractrooms calls.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    CraftingBookCategory category();
}
