// Stand-in for Minecraft 1.21.1's FeatureFlagRegistry: only what Extractrooms calls.
package net.minecraft.world.flag;

public class FeatureFlagRegistry {
    public FeatureFlagSet allFlags() { return FeatureFlagSet.of(); }
}
