// Stand-in for Minecraft 1.21.1's PositionalRandomFactory: only what Extractrooms calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface PositionalRandomFactory {
    RandomSource at(int x, int y, int z);
    RandomSource fromHashOf(String name);
    default RandomSource fromHashOf(ResourceLocation id) { return fromHashOf(id.toString()); }
}
