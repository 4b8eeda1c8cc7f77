// Stand-in for Minecraft 1.21.1's RecipeCategory: only what Extractrooms calls.
package net.minecraft.data.recipes;

public enum RecipeCategory {
    MISC("misc");

    private final String folderName;

    RecipeCategory(String folderName) { this.folderName = folderName; }

    /** The folder of the recipe's unlock advancement: advancement/recipes/<folder>/. */
    public String getFolderName() { return folderName; }
}
