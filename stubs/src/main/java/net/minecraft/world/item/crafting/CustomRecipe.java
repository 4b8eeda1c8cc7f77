// Stand-in for Minecraft 1.21.1's CustomRecipe: only what Extractrooms calls.
package net.minecraft.world.item.crafting;


/** A crafting recipe whose result is computed from the grid. */
public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    public CustomRecipe(CraftingBookCategory category) { this.category = category; }

    @Override public CraftingBookCategory category() { return category; }
}
