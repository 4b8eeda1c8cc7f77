/*
 * Keeps a persistent set of chunk positions, each packed into one long with x in the high 32 bits
 * and z in the low 32, and saved as a long array. A new position is too close when it lies within
 * a fixed square radius of any logged one.
 */
package net.lorbenix.extractrooms.run;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class EntryLog extends SavedData {

    private final Set<Long> entries = new HashSet<>();

    public static EntryLog load(CompoundTag tag, HolderLookup.Provider provider) {
        EntryLog log = new EntryLog();
        for (long v : tag.getLongArray("entries")) log.entries.add(v);
        return log;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putLongArray("entries", entries.stream().mapToLong(Long::longValue).toArray());
        return tag;
    }

    public static EntryLog get(ServerLevel backrooms) {
        return backrooms.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(EntryLog::new, EntryLog::load, null),
                "extractrooms_entries");
    }

    public boolean isTooClose(int cx, int cz) {
        for (long l : entries) {
            int ex = (int)(l >> 32);
            int ez = (int) l;
            // This is a square test: with the radius of 64, a logged (0, 0) blocks (64, -64) but
            // not (65, 0).
            if (Math.abs(ex - cx) <= EXCLUSION_CHUNKS && Math.abs(ez - cz) <= EXCLUSION_CHUNKS)
                return true;
        }
        return false;
    }

    public void log(int cx, int cz) {
        // The mask stops a negative z from sign-extending over x, so (1, -1) packs to
        // 0x00000001FFFFFFFF.
        entries.add(((long) cx << 32) | (cz & 0xFFFFFFFFL));
        setDirty();
    }

    private static final int EXCLUSION_CHUNKS = 64;
}
