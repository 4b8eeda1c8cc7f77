// Stand-in for Minecraft 1.21.1's GameType: only what Extractrooms calls.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
