/*
 * Per-level saved data, stored under a given name, that records visited chunk coordinates. get
 * loads the existing record or creates an empty one, and save writes it back. Only log changes the
 * set, and it marks the data dirty so that it gets saved. isTooClose scans every entry, so its
 * cost grows with the size of the log.
 */
package net.lorbenix.milkywaylib.worldgen;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level saved set of visited chunks, stored as packed longs {@code (cx << 32) | cz}
 * under the NBT key {@code "entries"}.
 */
public class ChunkVisitLog extends SavedData {
    private final LongSet entries = new LongOpenHashSet();

    public static ChunkVisitLog get(ServerLevel level, String name) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ChunkVisitLog::new, ChunkVisitLog::load, null), name);
    }

    private static ChunkVisitLog load(CompoundTag tag, HolderLookup.Provider provider) {
        ChunkVisitLog log = new ChunkVisitLog();
        // A tag without "entries" gives an empty array, which yields an empty log.
        for (long v : tag.getLongArray("entries")) log.entries.add(v);
        return log;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putLongArray("entries", entries.toLongArray());
        return tag;
    }

    /** True if a logged chunk lies within {@code exclusionChunks} on both axes. */
    public boolean isTooClose(int cx, int cz, int exclusionChunks) {
        for (long l : entries) {
            // The top 32 bits give cx, and the cast gives cz back with its sign. The check is a
            // square: with exclusion 2, a logged chunk (5, 5) and a query (7, 3) differ by 2 on
            // each axis, so the query counts as too close.
            if (Math.abs((int) (l >> 32) - cx) <= exclusionChunks && Math.abs((int) l - cz) <= exclusionChunks) return true;
        }
        return false;
    }

    public boolean isChunkVisited(int cx, int cz) {
        return entries.contains(pack(cx, cz));
    }

    public void log(int cx, int cz) {
        // Only a newly added chunk marks the data dirty, so repeat visits do not cause a save.
        if (entries.add(pack(cx, cz))) setDirty();
    }

    private static long pack(int cx, int cz) {
        // Masking cz keeps a negative value from filling the high bits that hold cx. Without the
        // mask, cz = -1 would overwrite cx with all ones.
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }
}
