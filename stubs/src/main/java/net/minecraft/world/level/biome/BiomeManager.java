// Stand-in for Minecraft 1.21.1's BiomeManager: only what Extractrooms calls.
package net.minecraft.world.level.biome;

public class BiomeManager {}
