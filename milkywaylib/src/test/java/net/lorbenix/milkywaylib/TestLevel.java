package net.lorbenix.milkywaylib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * An overworld of air whose saved data can be saved and read back (as when a world is reopened),
 * and which keeps the block-breaking cracks it is told to show.
 */
public class TestLevel extends ServerLevel {
    /** One destroyBlockProgress call. */
    public record Crack(int breakerId, BlockPos pos, int progress) {}

    /**
     * Cracks are kept in call order, and tests read the last entry as the current crack.
     */
    public final List<Crack> cracks = new ArrayList<>();
    /** Saved data by name, as last written by {@link #saveAndReopen}. */
    public final Map<String, CompoundTag> disk = new HashMap<>();
    private Storage storage = new Storage();

    public TestLevel() {
        // Built with a min y of -64, a height of 384 and a flat source with no layers, so every
        // block starts as air.
        super(new MinecraftServer(), Level.OVERWORLD, new DimensionType(OptionalLong.empty(), true, true, -64, 384),
                new FlatLevelSource(new FixedBiomeSource(Holder.direct(new Biome(List.of()))), -64, List.of()), 0L);
    }

    @Override
    public DimensionDataStorage getDataStorage() { return storage; }

    @Override
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        // The position is copied to an immutable one because a caller may pass a mutable position
        // that it later moves.
        cracks.add(new Crack(breakerId, pos.immutable(), progress));
    }

    /** Writes every saved data object to {@link #disk}; later lookups read them back through their factories. */
    public void saveAndReopen() {
        // Each save overwrites the earlier entry with the same name.
        storage.live.forEach((name, data) -> disk.put(name, data.save(new CompoundTag(), registryAccess())));
        // A fresh storage forgets the live objects, so the next lookup of each name goes through
        // its factory's deserializer, which is what reopening the world means here.
        storage = new Storage();
    }

    private class Storage extends DimensionDataStorage {
        final Map<String, SavedData> live = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
            // Until the next saveAndReopen, the same name returns the same object. disk is read
            // only when no live object exists. The cast assumes each name is always looked up with
            // the same factory type.
            return (T) live.computeIfAbsent(name, n -> disk.containsKey(n)
                    ? factory.deserializer().apply(disk.get(n), registryAccess()) : factory.constructor().get());
        }
    }
}
