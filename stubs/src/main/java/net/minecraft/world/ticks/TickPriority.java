// Stand-in for Minecraft 1.21.1's TickPriority: only what Extractrooms calls.
package net.minecraft.world.ticks;

public enum TickPriority { EXTREMELY_HIGH, VERY_HIGH, HIGH, NORMAL, LOW, VERY_LOW, EXTREMELY_LOW }
