// Stand-in for Minecraft 1.21.1's FeatureFlagSet: only what Extractrooms calls.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static FeatureFlagSet of() { return new FeatureFlagSet(); }
}
