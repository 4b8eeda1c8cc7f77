/*
 * Holds the settings ClippedFeature reads, a list of structure template ids and a placement
 * chance, decoded from feature data by a map codec.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * ClippedFeature picks one entry of structures at random per placement and places nothing if the
 * list is empty.
 */
public record ClippedFeatureConfiguration(List<ResourceLocation> structures, double chance) implements FeatureConfiguration {
    /**
     * "structures" is required; "chance" must lie in 0..1 and defaults to 1.0, which makes
     * ClippedFeature skip its random roll entirely.
     */
    public static final MapCodec<ClippedFeatureConfiguration> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ResourceLocation.CODEC.listOf().fieldOf("structures").forGetter(ClippedFeatureConfiguration::structures),
            Codec.doubleRange(0, 1).optionalFieldOf("chance", 1.0).forGetter(ClippedFeatureConfiguration::chance)
    ).apply(i, ClippedFeatureConfiguration::new));
}
