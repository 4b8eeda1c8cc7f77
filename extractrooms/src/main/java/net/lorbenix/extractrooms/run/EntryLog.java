package net.lorbenix.extractrooms.run;

import net.lorbenix.milkywaylib.worldgen.ChunkVisitLog;
import net.minecraft.server.level.ServerLevel;

/**
 * Thin wrapper around {@link ChunkVisitLog} storing the entry chunks of the
 * backrooms dimension. Holds the exclusion-distance constant used by
 * {@link #isTooClose(int, int)}.
 */
public class EntryLog {
    /** Minimum chunk-distance a new entry must maintain from any past entry. */
    private static final int EXCLUSION_CHUNKS = 64;

    private final ChunkVisitLog delegate;

    private EntryLog(ChunkVisitLog delegate) { this.delegate = delegate; }

    public static EntryLog get(ServerLevel backrooms) {
        // The string keys the stored log. Every instance with this key shares one set of entries,
        // and a different string reads a separate log.
        return new EntryLog(ChunkVisitLog.get(backrooms, "extractrooms_entries"));
    }

    /**
     * Coordinates are chunk coordinates, not block coordinates; 64 chunks is 1024 blocks.
     */
    public boolean isTooClose(int cx, int cz) {
        return delegate.isTooClose(cx, cz, EXCLUSION_CHUNKS);
    }

    public boolean isChunkVisited(int cx, int cz) { return delegate.isChunkVisited(cx, cz); }

    /** Manually record a chunk as a visited entry chunk. */
    public void logChunk(int cx, int cz) { log(cx, cz); }

    public void log(int cx, int cz) { delegate.log(cx, cz); }
}
