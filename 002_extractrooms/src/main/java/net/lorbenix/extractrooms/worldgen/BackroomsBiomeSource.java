/*
 * Supplies the biome at each noise position from a list decoded under the "biomes" field. With a
 * single biome, or before initSeed has stored a nonzero seed, every position gets the first biome.
 * Otherwise the coordinates are shifted right by 2, divided by 3 and passed to
 * ModUtils.smoothNoise with a different seed per index, and the highest index whose noise exceeds
 * 0.65 wins.
 */
package net.lorbenix.extractrooms.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.stream.Stream;

import net.lorbenix.extractrooms.utils.ModUtils;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public class BackroomsBiomeSource extends BiomeSource {

    public static final MapCodec<BackroomsBiomeSource> CODEC;

    static {
        CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Biome.CODEC.listOf().fieldOf("biomes").forGetter(s -> s.biomes)
        ).apply(i, BackroomsBiomeSource::new));
    }

    final List<Holder<Biome>> biomes;

    // initSeed() ile yalnızca bir kez ayarlanır; 0 iken her yerde ilk biyom kullanılır.
    private volatile long noiseSeed = 0L;

    public BackroomsBiomeSource(List<Holder<Biome>> biomes) {
        this.biomes = biomes;
    }

    /**
     * Only the first nonzero seed is kept. Passing 0 leaves the source unseeded, so the first
     * biome keeps being returned.
     */
    public void initSeed(long seed) {
        if (this.noiseSeed == 0L) this.noiseSeed = seed;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return this.biomes.stream();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        if (biomes.size() <= 1 || noiseSeed == 0L) return biomes.get(0);

        // Koordinatlar küçültülüp gürültüyle bölgelere ayrılır; eşiği aşan en yüksek indeksli biyom seçilir
        int cx = x >> 2, cz = z >> 2;
        // Counting down gives later list entries priority where regions overlap; index 0 is never
        // tested and is only the fallback. Example: x=40 gives cx=10, sampled at 10/3f ≈ 3.33.
        for (int i = biomes.size() - 1; i >= 1; i--) {
            if (ModUtils.smoothNoise(cx / 3f, cz / 3f, noiseSeed + i) > 0.65f) {
                return biomes.get(i);
            }
        }
        return biomes.get(0);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }
}
