// Stand-in for Minecraft 1.21.1's PathType: only what Extractrooms calls.
package net.minecraft.world.level.pathfinder;

public enum PathType { BLOCKED, OPEN, WALKABLE }
