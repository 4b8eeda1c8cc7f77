/*
 * Configuration for the almond water pool feature: a single required chance, decoded from JSON by
 * CODEC.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record AlmondWaterPoolFeatureConfiguration(double chance) implements FeatureConfiguration {
    /**
     * doubleRange makes decoding fail for a chance below 0 or above 1.
     */
    public static final MapCodec<AlmondWaterPoolFeatureConfiguration> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.doubleRange(0, 1).fieldOf("chance").forGetter(AlmondWaterPoolFeatureConfiguration::chance)
    ).apply(i, AlmondWaterPoolFeatureConfiguration::new));
}
