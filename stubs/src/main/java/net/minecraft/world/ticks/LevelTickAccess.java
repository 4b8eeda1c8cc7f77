// Stand-in for Minecraft 1.21.1's LevelTickAccess: only what Extractrooms calls.
package net.minecraft.world.ticks;

public interface LevelTickAccess<T> extends TickContainerAccess<T> {}
