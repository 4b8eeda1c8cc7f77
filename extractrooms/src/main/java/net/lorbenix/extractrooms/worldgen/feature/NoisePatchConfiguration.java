/*
 * Holds the single radius setting for a noise patch world-generation feature, plus the codec that
 * reads and writes it as a map.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record NoisePatchConfiguration(float radius) implements FeatureConfiguration {

    /**
     * The "radius" key is required, because fieldOf sets no default, so data without a float there
     * fails to decode.
     */
    public static final MapCodec<NoisePatchConfiguration> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.FLOAT.fieldOf("radius").forGetter(NoisePatchConfiguration::radius)
            ).apply(i, NoisePatchConfiguration::new));
}
