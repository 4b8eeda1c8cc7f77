// Stand-in for Minecraft 1.21.1's ChunkSource: only what Extractrooms calls.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkSource {
    @Nullable public abstract ChunkAccess getChunk(int x, int z, boolean load);

    /** Only the server's chunk cache generates chunks; other chunk sources have no generator (null). */
    @Nullable public ChunkGenerator getGenerator() { return null; }
    @Nullable public RandomState randomState() { return null; }
}
