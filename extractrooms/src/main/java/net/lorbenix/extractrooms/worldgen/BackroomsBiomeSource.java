package net.lorbenix.extractrooms.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

/**
 * Biome source for the Backrooms. The first biome is the default; when a second biome is present
 * it is used for cells that {@link BackroomsChunkGenerator#isOfficeBiome} marks as office cells.
 * A one-slot thread-local cache remembers the result for the last queried cell.
 */
public class BackroomsBiomeSource extends BiomeSource {

    public static final MapCodec<BackroomsBiomeSource> CODEC = RecordCodecBuilder.mapCodec(i ->
            i.group(Biome.CODEC.listOf().fieldOf("biomes").forGetter(s -> s.biomes)).apply(i, BackroomsBiomeSource::new));

    final List<Holder<Biome>> biomes;
    /** Set once via {@link #initCellRand}; null until then. */
    private volatile PositionalRandomFactory cellRand;

    /** Per-thread one-slot cache: {cellX, cellZ, isOffice(0/1)}. cellX=Integer.MIN_VALUE = empty. */
    private final ThreadLocal<int[]> officeCache = ThreadLocal.withInitial(() -> new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE, 0});

    public BackroomsBiomeSource(List<Holder<Biome>> biomes) {
        this.biomes = biomes;
    }

    public void initCellRand(PositionalRandomFactory posRand) {
        // Only the first call made while the field is null sets it; later calls leave the factory
        // unchanged.
        if (cellRand == null) cellRand = posRand;
    }

    @Override protected Stream<Holder<Biome>> collectPossibleBiomes() { return biomes.stream(); }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        // An empty biome list is accepted by the constructor and the codec, and only fails here at
        // query time.
        if (biomes.isEmpty()) throw new IllegalStateException("BackroomsBiomeSource has no biomes");
        // With one biome, or before initCellRand, every position gets biome 0 and the cache is not
        // touched.
        if (biomes.size() <= 1 || cellRand == null) return biomes.get(0);
        // Group 4x4 noise-biome positions into one cell.
        int cx = x >> 2, cz = z >> 2;
        // The arithmetic shift floors negative values, so x = -1..-4 map to cell -1, not 0. No
        // shifted coordinate can equal Integer.MIN_VALUE, so the initial slot never matches.
        int[] cache = officeCache.get();
        boolean isOffice;
        if (cache[0] == cx && cache[1] == cz) {
            isOffice = cache[2] != 0;
        } else {
            isOffice = BackroomsChunkGenerator.isOfficeBiome(cellRand, cx, cz);
            cache[0] = cx; cache[1] = cz; cache[2] = isOffice ? 1 : 0;
        }
        // Index 1 exists because size >= 2 here; biomes after index 1 are never returned.
        return biomes.get(isOffice ? 1 : 0);
    }

    @Override protected MapCodec<? extends BiomeSource> codec() { return CODEC; }
}
