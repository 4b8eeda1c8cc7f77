/*
 * Tests the static grid helpers behind chunk-scale generation, all driven by a seeded positional
 * random factory so that each chunk's rolls depend only on its coordinates. An EdgeTest lambda
 * tells whether the edge between two neighbouring chunks is open: as the wall example reads, axis
 * 0 at cx is the edge from cx to cx + 1, and axis 1 is taken to be the matching edge along z.
 * hasPath and findWeightedPath search over those edges, within a radius, for a chunk that meets a
 * goal predicate. The remaining tests cover the maze's open edges, shared corridor roots, merged
 * cluster sizes, corner picks and the opening bitmask.
 */
package net.lorbenix.milkywaylib.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import org.junit.jupiter.api.Test;

class ProceduralChunkGeneratorTest {
    /**
     * Seed 77 is rebuilt in one test to show that picks are repeatable.
     */
    final PositionalRandomFactory pr = RandomSource.create(77).forkPositional();

    @Test
    void aWallBlocksPathsFromEitherSide() {
        // The edges between x = 0 and x = 1 are closed, every other edge is open.
        ProceduralChunkGenerator.EdgeTest wall = (cx, cz, axis) -> !(axis == 0 && cx == 0);
        // The goal lies across the wall, so it cannot be reached from either side.
        assertFalse(ProceduralChunkGenerator.hasPath(0, 0, 5, wall, (x, z) -> x == 1 && z == 3));
        assertFalse(ProceduralChunkGenerator.hasPath(1, 3, 5, wall, (x, z) -> x == 0 && z == 0));
        // (-5, 5) is 5 away on each axis, so the search area is a square reaching the radius
        // inclusively, and on this side of the wall nothing blocks the way.
        assertTrue(ProceduralChunkGenerator.hasPath(0, 0, 5, wall, (x, z) -> x == -5 && z == 5));
        assertFalse(ProceduralChunkGenerator.hasPath(0, 0, 4, wall, (x, z) -> x == -5 && z == 0), "beyond the radius");
    }

    @Test
    void theMazeAloneJoinsEveryChunkWithinTheRadius() {
        ProceduralChunkGenerator.EdgeTest maze = (cx, cz, axis) -> ProceduralChunkGenerator.edgeOpen(pr, cx, cz, axis, 0f);
        // Every start lies within 24 chunks of the goal (5, -3) on each axis, well inside the
        // radius of 32.
        for (int cx = -19; cx <= 29; cx++)
            for (int cz = -27; cz <= 21; cz++)
                assertTrue(ProceduralChunkGenerator.hasPath(cx, cz, 32, maze, (x, z) -> x == 5 && z == -3), cx + ", " + cz);
        int open = 0;
        // Only edges inside the 8x8 block are counted. cx < 7 and cz < 7 skip the edges that lead
        // out of it.
        for (int cx = 0; cx < 8; cx++)
            for (int cz = 0; cz < 8; cz++) open += (cx < 7 && maze.test(cx, cz, 0) ? 1 : 0) + (cz < 7 && maze.test(cx, cz, 1) ? 1 : 0);
        // 64 chunks joined with no loops need exactly 63 open edges.
        assertEquals(63, open, "a perfect maze in each 8-chunk block: one open edge fewer than chunks");
    }

    @Test
    void weightedPathGoesAroundCostlyChunksWithinTheRadius() {
        ProceduralChunkGenerator.EdgeTest open = (cx, cz, axis) -> true;
        // The chunks at x = 1 with z from -1 to 1 cost 500 each, and every other chunk costs 1.
        ProceduralChunkGenerator.ChunkCost cost = (cx, cz) -> cx == 1 && Math.abs(cz) <= 1 ? 500 : 1;
        // With radius 2 the cheapest way round goes (0,0), (0,1), (0,2), (1,2), (2,2), (2,1),
        // (2,0): seven chunks, costing far less than one 500.
        List<long[]> path = ProceduralChunkGenerator.findWeightedPath(0, 0, 2, open, cost, (x, z) -> x == 2 && z == 0);
        assertEquals(7, path.size());
        assertArrayEquals(new long[]{0, 0}, path.get(0));
        assertArrayEquals(new long[]{2, 0}, path.get(6));
        assertTrue(path.stream().noneMatch(p -> p[0] == 1 && Math.abs(p[1]) <= 1));
        // Within radius 1, (1, 0) can only be reached by entering it, and the path of two chunks
        // shows that costly chunks can still be entered.
        assertEquals(2, ProceduralChunkGenerator.findWeightedPath(0, 0, 1, open, cost, (x, z) -> x == 1 && z == 0).size(),
                "costly chunks are dear, never closed");
        // (2, 0) lies outside radius 1, so no path exists and the list is empty.
        assertTrue(ProceduralChunkGenerator.findWeightedPath(0, 0, 1, open, cost, (x, z) -> x == 2 && z == 0).isEmpty());
    }

    @Test
    void joinedCorridorChunksShareOneRoot() {
        int pairs = 0;
        for (int cx = -20; cx < 20; cx++) {
            for (int cz = -20; cz < 20; cz++) {
                if (!ProceduralChunkGenerator.isCorridorChunk(pr, cx, cz, 0.35f, 0.5f)
                        || !ProceduralChunkGenerator.isCorridorChunk(pr, cx + 1, cz, 0.35f, 0.5f)
                        || !ProceduralChunkGenerator.edgeOpen(pr, cx, cz, 0, 0.35f)) continue;
                // Both chunks of a joined pair must report the same root.
                long root = ProceduralChunkGenerator.findConnectedCorridorRoot(pr, cx, cz, 0.35f, 0.5f, 10_000);
                assertEquals(root, ProceduralChunkGenerator.findConnectedCorridorRoot(pr, cx + 1, cz, 0.35f, 0.5f, 10_000));
                // Packed the same way as in the chunk log: x in the high 32 bits and z unsigned in
                // the low 32.
                long self = ((long) cx << 32) | (cz & 0xFFFFFFFFL);
                assertTrue(root <= self);
                pairs++;
            }
        }
        // Makes sure the seed produced enough joined pairs for the check to mean something.
        assertTrue(pairs > 5);
    }

    @Test
    void cornersAndClustersFollowTheirRules() {
        // With every edge merged, the cluster is counted only up to the cap of 5. With none
        // merged, it is the chunk alone.
        assertEquals(5, ProceduralChunkGenerator.getMergedClusterSize(pr, 0, 0, 1f, 5), "every edge merged: counted up to the cap");
        assertEquals(1, ProceduralChunkGenerator.getMergedClusterSize(pr, 0, 0, 0f, 5));
        for (int cx = 0; cx < 30; cx++) {
            // With the flag true, no corner is active.
            assertArrayEquals(new boolean[4], ProceduralChunkGenerator.pickActiveCorners(pr, cx, 0, true, 1f));
            boolean[] c = ProceduralChunkGenerator.pickActiveCorners(pr, cx, 0, false, 1f);
            // A new factory from the same seed gives the same corners, so the picks depend only on
            // seed and position.
            assertArrayEquals(c, ProceduralChunkGenerator.pickActiveCorners(RandomSource.create(77).forkPositional(), cx, 0, false, 1f));
            int n = (c[0] ? 1 : 0) + (c[1] ? 1 : 0) + (c[2] ? 1 : 0) + (c[3] ? 1 : 0);
            assertTrue(n >= 1, "a chunk that rolls a shaft has at least one corner");
        }
        // The first flag sets bit 1 and the fourth sets bit 8.
        assertEquals(1 | 8, ProceduralChunkGenerator.getOpeningMask(true, false, false, true));
    }
}
