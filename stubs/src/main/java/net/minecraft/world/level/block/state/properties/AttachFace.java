// Stand-in for Minecraft 1.21.1's AttachFace: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace { FLOOR, WALL, CEILING }
