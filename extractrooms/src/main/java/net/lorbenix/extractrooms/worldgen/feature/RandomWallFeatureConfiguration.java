/*
 * Configuration for the random wall feature, holding one required density value.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record RandomWallFeatureConfiguration(double density) implements FeatureConfiguration {
    /**
     * Unlike the chance fields of the other feature configurations, density is read as any double;
     * the codec applies no range.
     */
    public static final MapCodec<RandomWallFeatureConfiguration> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.fieldOf("density").forGetter(RandomWallFeatureConfiguration::density)
    ).apply(i, RandomWallFeatureConfiguration::new));
}
