// Stand-in for Minecraft 1.21.1's Climate: only what Extractrooms calls.
package net.minecraft.world.level.biome;

public class Climate {
    /** The real sampler evaluates climate noise; no biome source here reads it. */
    public static final class Sampler {}
}
