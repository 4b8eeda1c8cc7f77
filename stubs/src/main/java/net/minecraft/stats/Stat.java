// Stand-in for Minecraft 1.21.1's Stat: only what Extractrooms calls.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
