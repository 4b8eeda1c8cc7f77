// Stand-in for Minecraft 1.21.1's FixedBiomeSource: one biome everywhere; only what the start calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.Holder;

/**
 * One biome everywhere; unlike the game's, its codec stores no biome field.
 */
public class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) { this.biome = biome; }

    @Override protected MapCodec<? extends BiomeSource> codec() { return MapCodec.unit(this); }
    @Override protected Stream<Holder<Biome>> collectPossibleBiomes() { return Stream.of(biome); }
    @Override public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) { return biome; }
}
