// Stand-in for Minecraft 1.21.1's RandomSource: only what Extractrooms calls.
package net.minecraft.util;

import java.util.Random;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    void setSeed(long seed);
    PositionalRandomFactory forkPositional();

    /**
     * When min is not below max this stub returns min, unlike Minecraft's RandomSource, which
     * throws an IllegalArgumentException.
     */
    default int nextInt(int min, int max) { return min >= max ? min : min + nextInt(max - min); }

    /** Seeded with the same LCG as java.util.Random, so each seed gives the same sequence. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt() { return r.nextInt(); }
            public int nextInt(int bound) { return r.nextInt(bound); }
            public long nextLong() { return r.nextLong(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
            public double nextGaussian() { return r.nextGaussian(); }
            public void setSeed(long s) { r.setSeed(s); }
            public PositionalRandomFactory forkPositional() {
                long base = r.nextLong();
                return new PositionalRandomFactory() {
                    public RandomSource at(int x, int y, int z) { return create(Mth.getSeed(x, y, z) ^ base); }
                    public RandomSource fromHashOf(String name) { return create(name.hashCode() ^ base); }
                };
            }
        };
    }

    static RandomSource create() { return create(System.nanoTime() ^ Thread.currentThread().getId() * 0x9E3779B97F4A7C15L); }
}
