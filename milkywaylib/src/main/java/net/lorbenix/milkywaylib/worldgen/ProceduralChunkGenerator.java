package net.lorbenix.milkywaylib.worldgen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.lorbenix.milkywaylib.math.NoiseUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

/**
 * Deterministic chunk-grid maze helpers. Every chunk edge is decided by the positional random
 * alone, so neighbouring chunks always agree.
 *
 * <p>Edges: {@code (cx, cz, 0)} is the edge between (cx, cz) and (cx + 1, cz); {@code (cx, cz, 1)} the
 * edge between (cx, cz) and (cx, cz + 1). A chunk's N/S/W/E edges are {@code (cx, cz-1, 1)},
 * {@code (cx, cz, 1)}, {@code (cx-1, cz, 0)}, {@code (cx, cz, 0)}. Opening masks use N=1, S=2, E=4, W=8.
 */
public final class ProceduralChunkGenerator {
    private ProceduralChunkGenerator() {}

    /** Whether the edge {@code (cx, cz, axis)} is open. */
    @FunctionalInterface
    public interface EdgeTest { boolean test(int cx, int cz, int axis); }

    @FunctionalInterface
    public interface ChunkTest { boolean test(int cx, int cz); }

    /** Cost of entering a chunk. */
    @FunctionalInterface
    public interface ChunkCost { double cost(int cx, int cz); }

    private static final int[][] STEPS = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};

    /** Side of the square blocks of chunks that each hold one spanning tree. */
    private static final int BLOCK = 8;

    /**
     * Open if the edge is on the spanning maze (every chunk joined to the rest) or its roll is below
     * {@code openChance}. In each {@code BLOCK}-square block every chunk opens one edge towards the
     * block's root chunk (a tree), and each side shared by two blocks has one door.
     */
    public static boolean edgeOpen(PositionalRandomFactory pr, int cx, int cz, int axis, float openChance) {
        int nx = cx + 1 - axis, nz = cz + axis;
        if (pr.at(cx, axis, cz).nextFloat() < openChance) return true;
        if (Math.floorDiv(nx, BLOCK) != Math.floorDiv(cx, BLOCK) || Math.floorDiv(nz, BLOCK) != Math.floorDiv(cz, BLOCK)) {
            return pr.at(Math.floorDiv(cx, BLOCK), 20 + axis, Math.floorDiv(cz, BLOCK)).nextInt(BLOCK)
                    == Math.floorMod(axis == 0 ? cz : cx, BLOCK);
        }
        return Arrays.equals(towardsRoot(pr, cx, cz), new int[]{nx, nz}) || Arrays.equals(towardsRoot(pr, nx, nz), new int[]{cx, cz});
    }

    /** The neighbour one step closer to the block's root (a random axis when both differ); the root itself. */
    private static int[] towardsRoot(PositionalRandomFactory pr, int cx, int cz) {
        RandomSource root = pr.at(Math.floorDiv(cx, BLOCK), 22, Math.floorDiv(cz, BLOCK));
        int dx = Integer.signum(root.nextInt(BLOCK) - Math.floorMod(cx, BLOCK));
        int dz = Integer.signum(root.nextInt(BLOCK) - Math.floorMod(cz, BLOCK));
        if (dx != 0 && dz != 0 && pr.at(cx, 23, cz).nextBoolean()) dx = 0;
        return new int[]{cx + dx, cz + (dx != 0 ? 0 : dz)};
    }

    public static boolean mergeEdge(PositionalRandomFactory pr, int cx, int cz, int axis, float mergeChance) {
        return pr.at(cx, axis + 10, cz).nextFloat() < mergeChance;
    }

    /** Open-edge test for the edge crossed when stepping from (cx, cz) by (dx, dz). */
    private static boolean crossing(EdgeTest open, int cx, int cz, int dx, int dz) {
        if (dx != 0) return open.test(dx > 0 ? cx : cx - 1, cz, 0);
        return open.test(cx, dz > 0 ? cz : cz - 1, 1);
    }

    /**
     * Active shaft corners (NW, NE, SW, SE). Corridors and most rooms get none; the rest get
     * 4, 3, 2 or 1 corners at 15/30/40/15 %.
     */
    public static boolean[] pickActiveCorners(PositionalRandomFactory pr, int cx, int cz, boolean isCorridor, float chance) {
        boolean[] c = new boolean[4];
        if (isCorridor || pr.at(cx, 2, cz).nextFloat() > chance) return c;
        float cr = pr.at(cx, 56, cz).nextFloat();
        int count = cr < 0.15f ? 4 : cr < 0.45f ? 3 : cr < 0.85f ? 2 : 1;
        RandomSource r = pr.at(cx, 57, cz);
        switch (count) {
            case 1 -> c[r.nextInt(4)] = true;
            case 3 -> {
                int skip = r.nextInt(4);
                for (int i = 0; i < 4; i++) c[i] = i != skip;
            }
            case 4 -> Arrays.fill(c, true);
            default -> {
                if (r.nextBoolean()) {
                    if (r.nextBoolean()) { c[0] = true; c[3] = true; } // NW + SE
                    else { c[1] = true; c[2] = true; }                 // NE + SW
                } else {
                    switch (r.nextInt(4)) {
                        case 0 -> { c[0] = true; c[1] = true; } // NW + NE
                        case 1 -> { c[2] = true; c[3] = true; } // SW + SE
                        case 2 -> { c[0] = true; c[2] = true; } // NW + SW
                        default -> { c[1] = true; c[3] = true; } // NE + SE
                    }
                }
            }
        }
        return c;
    }

    /** A world-wide seed derived from the positional random and a salt. */
    public static long deterministicSeed(PositionalRandomFactory pr, int salt) {
        return pr.at(0, salt, 0).nextLong();
    }

    public static int getOpeningMask(boolean n, boolean s, boolean e, boolean w) {
        return (n ? 1 : 0) | (s ? 2 : 0) | (e ? 4 : 0) | (w ? 8 : 0);
    }

    /** At least two open edges and the corridor roll (salt 59) below {@code corridorChance}. */
    public static boolean isCorridorChunk(PositionalRandomFactory pr, int cx, int cz, float openChance, float corridorChance) {
        int open = (edgeOpen(pr, cx, cz - 1, 1, openChance) ? 1 : 0) + (edgeOpen(pr, cx, cz, 1, openChance) ? 1 : 0)
                + (edgeOpen(pr, cx - 1, cz, 0, openChance) ? 1 : 0) + (edgeOpen(pr, cx, cz, 0, openChance) ? 1 : 0);
        return open >= 2 && pr.at(cx, 59, cz).nextFloat() < corridorChance;
    }

    /**
     * Floods from (cx, cz) through open edges over corridor chunks (at most {@code maxNodes}) and
     * returns the smallest packed member, so the chunks of one corridor share a root.
     */
    public static long findConnectedCorridorRoot(PositionalRandomFactory pr, int cx, int cz, float openChance,
                                                 float corridorChance, int maxNodes) {
        long root = pack(cx, cz);
        Set<Long> seen = new HashSet<>();
        ArrayDeque<long[]> queue = new ArrayDeque<>();
        seen.add(root);
        queue.add(new long[]{cx, cz});
        EdgeTest open = (x, z, axis) -> edgeOpen(pr, x, z, axis, openChance);
        while (!queue.isEmpty() && seen.size() < maxNodes) {
            long[] cur = queue.poll();
            int x = (int) cur[0], z = (int) cur[1];
            for (int[] s : STEPS) {
                int nx = x + s[0], nz = z + s[1];
                long key = pack(nx, nz);
                if (seen.size() >= maxNodes || seen.contains(key) || !crossing(open, x, z, s[0], s[1])
                        || !isCorridorChunk(pr, nx, nz, openChance, corridorChance)) continue;
                seen.add(key);
                root = Math.min(root, key);
                queue.add(new long[]{nx, nz});
            }
        }
        return root;
    }

    private static long pack(int cx, int cz) {
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }

    public static int unpackChunkX(long packed) {
        return (int) (packed >> 32);
    }

    public static int unpackChunkZ(long packed) {
        return (int) packed;
    }

    /** Number of chunks joined to (cx, cz) by merged edges, counted up to {@code cap}. */
    public static int getMergedClusterSize(PositionalRandomFactory pr, int cx, int cz, float mergeChance, int cap) {
        Set<Long> seen = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        seen.add(pack(cx, cz));
        queue.add(new int[]{cx, cz});
        EdgeTest merged = (x, z, axis) -> mergeEdge(pr, x, z, axis, mergeChance);
        while (!queue.isEmpty() && seen.size() < cap) {
            int[] cur = queue.poll();
            for (int[] s : STEPS) {
                int nx = cur[0] + s[0], nz = cur[1] + s[1];
                if (seen.size() < cap && crossing(merged, cur[0], cur[1], s[0], s[1]) && seen.add(pack(nx, nz))) {
                    queue.add(new int[]{nx, nz});
                }
            }
        }
        return seen.size();
    }

    /** {@code smoothNoise(cx / scale, cz / scale, seed) > threshold}. */
    public static boolean blobNoiseTest(int cx, int cz, long seed, float scale, float threshold) {
        return NoiseUtils.smoothNoise(cx / scale, cz / scale, seed) > threshold;
    }

    /** Breadth-first search through open edges, within {@code maxRadius} chunks (both axes) of the start. */
    public static boolean hasPath(int startCx, int startCz, int maxRadius, EdgeTest open, ChunkTest goal) {
        Set<Long> seen = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        seen.add(pack(startCx, startCz));
        queue.add(new int[]{startCx, startCz});
        while (!queue.isEmpty()) {
            int[] cur = queue.poll();
            if (goal.test(cur[0], cur[1])) return true;
            for (int[] s : STEPS) {
                int nx = cur[0] + s[0], nz = cur[1] + s[1];
                if (Math.abs(nx - startCx) > maxRadius || Math.abs(nz - startCz) > maxRadius) continue;
                if (crossing(open, cur[0], cur[1], s[0], s[1]) && seen.add(pack(nx, nz))) queue.add(new int[]{nx, nz});
            }
        }
        return false;
    }

    /**
     * Cheapest path (Dijkstra; entering a chunk costs {@code cost}) through open edges within
     * {@code maxRadius} of the start. Returns the chunk waypoints {@code {cx, cz}} from the start to
     * the goal, both included, or an empty list.
     */
    public static List<long[]> findWeightedPath(int startCx, int startCz, int maxRadius, EdgeTest open,
                                                ChunkCost cost, ChunkTest goal) {
        Map<Long, Double> dist = new HashMap<>();
        Map<Long, Long> parent = new HashMap<>();
        PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
        long start = pack(startCx, startCz);
        dist.put(start, 0.0);
        queue.add(new double[]{0.0, startCx, startCz});
        while (!queue.isEmpty()) {
            double[] cur = queue.poll();
            int x = (int) cur[1], z = (int) cur[2];
            long key = pack(x, z);
            if (cur[0] > dist.get(key)) continue;
            if (goal.test(x, z)) {
                List<long[]> path = new ArrayList<>();
                for (Long k = key; k != null; k = parent.get(k)) path.add(new long[]{unpackChunkX(k), unpackChunkZ(k)});
                Collections.reverse(path);
                return path;
            }
            for (int[] s : STEPS) {
                int nx = x + s[0], nz = z + s[1];
                if (Math.abs(nx - startCx) > maxRadius || Math.abs(nz - startCz) > maxRadius) continue;
                if (!crossing(open, x, z, s[0], s[1])) continue;
                long next = pack(nx, nz);
                double d = cur[0] + cost.cost(nx, nz);
                if (d < dist.getOrDefault(next, Double.MAX_VALUE)) {
                    dist.put(next, d);
                    parent.put(next, key);
                    queue.add(new double[]{d, nx, nz});
                }
            }
        }
        return List.of();
    }
}
