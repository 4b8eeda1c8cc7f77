// Stand-in for Minecraft 1.21.1's Criterion: only what Extractrooms calls.
package net.minecraft.advancements;

public record Criterion<T>(T triggerInstance) {
}
