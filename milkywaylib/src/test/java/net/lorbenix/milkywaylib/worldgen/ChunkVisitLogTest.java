/*
 * Checks a per-level record of visited chunk coordinates that is saved as a long array, one packed
 * long per chunk, and reloaded as a new instance. It also checks the dirty flag and the closeness
 * test run against logged chunks.
 */
package net.lorbenix.milkywaylib.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import net.lorbenix.milkywaylib.TestLevel;
import org.junit.jupiter.api.Test;

class ChunkVisitLogTest {
    @Test
    void loggedChunksSurviveASaveAsPackedLongs() {
        TestLevel level = new TestLevel();
        ChunkVisitLog log = ChunkVisitLog.get(level, "entries");
        log.log(-3, 7);
        log.log(5, -1);
        // Logging new chunks marks the data dirty so that it gets saved.
        assertTrue(log.isDirty());

        level.saveAndReopen();
        // x goes in the high 32 bits and z in the low 32 bits, read unsigned. For z = -1 the low
        // word is 0xFFFFFFFF, so (5, -1) packs as (5 << 32) | 0xFFFFFFFF.
        assertArrayEqualsAnyOrder(new long[]{(-3L << 32) | 7, (5L << 32) | 0xFFFFFFFFL}, level.disk.get("entries").getLongArray("entries"));
        ChunkVisitLog loaded = ChunkVisitLog.get(level, "entries");
        assertNotSame(log, loaded);
        assertTrue(loaded.isChunkVisited(-3, 7) && loaded.isChunkVisited(5, -1));
        // Swapped coordinates are a different chunk.
        assertFalse(loaded.isChunkVisited(7, -3));
        assertFalse(loaded.isDirty());
        loaded.log(5, -1);
        // Logging a chunk already present does not mark the data dirty.
        assertFalse(loaded.isDirty(), "logging a chunk twice changes nothing");
    }

    @Test
    void tooCloseMeansWithinTheExclusionOnBothAxes() {
        ChunkVisitLog log = ChunkVisitLog.get(new TestLevel(), "entries");
        log.log(-10, -10);
        // (-7, -13) is exactly 3 away from (-10, -10) on both axes, so it counts as too close. The
        // next two are 4 away on one axis and do not.
        assertTrue(log.isTooClose(-7, -13, 3));
        assertFalse(log.isTooClose(-6, -10, 3));
        assertFalse(log.isTooClose(-10, -14, 3));
    }

    /**
     * Both arrays are sorted in place first, so the order of the saved longs does not matter.
     */
    private static void assertArrayEqualsAnyOrder(long[] expected, long[] actual) {
        java.util.Arrays.sort(expected);
        java.util.Arrays.sort(actual);
        assertArrayEquals(expected, actual);
    }
}
