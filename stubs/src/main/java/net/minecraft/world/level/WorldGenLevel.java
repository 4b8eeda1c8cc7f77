// Stand-in for Minecraft 1.21.1's WorldGenLevel: only what Extractrooms calls.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
