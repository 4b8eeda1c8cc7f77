// Stand-in for Minecraft 1.21.1's FeatureConfiguration: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {}
