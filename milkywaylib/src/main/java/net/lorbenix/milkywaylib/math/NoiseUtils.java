package net.lorbenix.milkywaylib.math;

/** Cheap seeded noise for zone maps. */
public final class NoiseUtils {
    private NoiseUtils() {}

    /**
     * Smooth 2-D value noise in [0, 1): random values on the integer lattice (hashed from the
     * seed), blended with a smoothstep. Same inputs always give the same value.
     */
    public static float smoothNoise(float x, float z, long seed) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        float fx = smooth(x - x0);
        float fz = smooth(z - z0);
        float top = lerp(fx, lattice(x0, z0, seed), lattice(x0 + 1, z0, seed));
        float bottom = lerp(fx, lattice(x0, z0 + 1, seed), lattice(x0 + 1, z0 + 1, seed));
        return lerp(fz, top, bottom);
    }

    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }

    private static float lerp(float t, float a, float b) {
        return a + (b - a) * t;
    }

    /** Lattice value in [0, 1) (SplitMix64 finaliser over the mixed coordinates). */
    private static float lattice(int x, int z, long seed) {
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 40) / (float) (1 << 24);
    }
}
