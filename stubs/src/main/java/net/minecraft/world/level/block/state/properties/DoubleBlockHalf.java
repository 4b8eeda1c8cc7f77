// Stand-in for Minecraft 1.21.1's DoubleBlockHalf: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { UPPER, LOWER }
