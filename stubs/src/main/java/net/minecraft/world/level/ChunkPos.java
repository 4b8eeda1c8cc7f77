// Stand-in for Minecraft 1.21.1's ChunkPos: only what Extractrooms calls.
package net.minecraft.world.level;

public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) { this.x = x; this.z = z; }

    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public long toLong() { return asLong(x, z); }
    public int getMinBlockX() { return x << 4; }
    public int getMinBlockZ() { return z << 4; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    @Override public int hashCode() { return 1664525 * x + 1013904223 ^ 1664525 * (z ^ -559038737) + 1013904223; }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
