// Stand-in for Minecraft 1.21.1's CookingBookCategory: only what Extractrooms calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.util.StringRepresentable;

public enum CookingBookCategory implements StringRepresentable {
    FOOD("food"), BLOCKS("blocks"), MISC("misc");

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.comapFlatMap(n -> {
        for (CookingBookCategory c : values()) if (c.name.equals(n)) return DataResult.success(c);
        return DataResult.error(() -> "Unknown cooking book category: " + n);
    }, CookingBookCategory::getSerializedName);

    private final String name;

    CookingBookCategory(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }
}
