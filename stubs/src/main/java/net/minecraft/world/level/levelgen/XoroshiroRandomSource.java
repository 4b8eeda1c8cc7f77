// Stand-in for Minecraft 1.21.1's XoroshiroRandomSource (Xoroshiro128++ with the game's seeding): only what Extractrooms calls.
package net.minecraft.world.level.levelgen;

import com.google.common.hash.Hashing;
import java.nio.charset.StandardCharsets;
import net.minecraft.util.RandomSource;

public class XoroshiroRandomSource implements RandomSource {
    private static final long GOLDEN_RATIO_64 = -7046029254386353131L;
    private static final long SILVER_RATIO_64 = 7640891576956012809L;
    private long lo, hi;
    private double nextNextGaussian;
    private boolean haveNextNextGaussian;

    public XoroshiroRandomSource(long seed) { setSeed(seed); }

    public XoroshiroRandomSource(long lo, long hi) {
        this.lo = lo;
        this.hi = hi;
        if ((lo | hi) == 0L) { this.lo = GOLDEN_RATIO_64; this.hi = SILVER_RATIO_64; }
    }

    private static long mixStafford13(long z) {
        z = (z ^ z >>> 30) * -4658895280553007687L;
        z = (z ^ z >>> 27) * -7723592293110705685L;
        return z ^ z >>> 31;
    }

    @Override public void setSeed(long seed) {
        long l = seed ^ SILVER_RATIO_64;
        lo = mixStafford13(l);
        hi = mixStafford13(l + GOLDEN_RATIO_64);
        if ((lo | hi) == 0L) { lo = GOLDEN_RATIO_64; hi = SILVER_RATIO_64; }
        haveNextNextGaussian = false;
    }

    @Override public long nextLong() {
        long a = lo, b = hi;
        long r = Long.rotateLeft(a + b, 17) + a;
        b ^= a;
        lo = Long.rotateLeft(a, 49) ^ b ^ b << 21;
        hi = Long.rotateLeft(b, 28);
        return r;
    }

    private long nextBits(int bits) { return nextLong() >>> 64 - bits; }
    @Override public int nextInt() { return (int) nextLong(); }

    @Override public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        long r = Integer.toUnsignedLong(nextInt());
        long m = r * bound;
        long low = m & 0xFFFFFFFFL;
        if (low < bound) {
            for (int t = Integer.remainderUnsigned(~bound + 1, bound); low < t; low = m & 0xFFFFFFFFL) {
                r = Integer.toUnsignedLong(nextInt());
                m = r * bound;
            }
        }
        return (int) (m >> 32);
    }

    @Override public boolean nextBoolean() { return (nextLong() & 1L) != 0L; }
    @Override public float nextFloat() { return nextBits(24) * 5.9604645E-8F; }
    @Override public double nextDouble() { return nextBits(53) * 1.110223E-16F; }

    @Override public double nextGaussian() {
        if (haveNextNextGaussian) { haveNextNextGaussian = false; return nextNextGaussian; }
        while (true) {
            double a = 2 * nextDouble() - 1, b = 2 * nextDouble() - 1, s = a * a + b * b;
            if (s < 1 && s != 0) {
                double m = Math.sqrt(-2 * Math.log(s) / s);
                nextNextGaussian = b * m;
                haveNextNextGaussian = true;
                return a * m;
            }
        }
    }

    public PositionalRandomFactory forkPositional() { return new XoroshiroPositionalRandomFactory(nextLong(), nextLong()); }

    public static class XoroshiroPositionalRandomFactory implements PositionalRandomFactory {
        private final long seedLo, seedHi;

        public XoroshiroPositionalRandomFactory(long seedLo, long seedHi) { this.seedLo = seedLo; this.seedHi = seedHi; }

        @Override public RandomSource at(int x, int y, int z) {
            long s = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
            s = s * s * 42317861L + s * 11L;
            return new XoroshiroRandomSource((s >> 16) ^ seedLo, seedHi);
        }

        @Override public XoroshiroRandomSource fromHashOf(String name) {
            byte[] md5 = Hashing.md5().hashString(name, StandardCharsets.UTF_8).asBytes();
            long lo = com.google.common.primitives.Longs.fromBytes(md5[0], md5[1], md5[2], md5[3], md5[4], md5[5], md5[6], md5[7]);
            long hi = com.google.common.primitives.Longs.fromBytes(md5[8], md5[9], md5[10], md5[11], md5[12], md5[13], md5[14], md5[15]);
            return new XoroshiroRandomSource(lo ^ seedLo, hi ^ seedHi);
        }

        @Override public XoroshiroRandomSource fromHashOf(net.minecraft.resources.ResourceLocation id) { return fromHashOf(id.toString()); }
    }
}
