/*
 * Configuration for the shaft feature: one chance in the range 0 to 1, which may be left out of
 * the JSON.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record BackroomsShaftFeatureConfiguration(double chance) implements FeatureConfiguration {
    /**
     * When "chance" is absent, BackroomsShaftFeature.DEFAULT_CHANCE is used; a value that is
     * present must lie between 0 and 1.
     */
    public static final MapCodec<BackroomsShaftFeatureConfiguration> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.doubleRange(0, 1).optionalFieldOf("chance", BackroomsShaftFeature.DEFAULT_CHANCE)
                    .forGetter(BackroomsShaftFeatureConfiguration::chance)
    ).apply(i, BackroomsShaftFeatureConfiguration::new));
}
