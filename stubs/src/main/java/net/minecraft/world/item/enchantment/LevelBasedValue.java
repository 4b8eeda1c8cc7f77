// Stand-in for Minecraft 1.21.1's LevelBasedValue: only what Extractrooms calls.
package net.minecraft.world.item.enchantment;

public interface LevelBasedValue {
    float calculate(int level);

    /** base at level 1, plus perLevelAboveFirst for each level above it. */
    static LevelBasedValue perLevel(float base, float perLevelAboveFirst) { return level -> base + perLevelAboveFirst * (level - 1); }
}
