// Stand-in for Minecraft 1.21.1's ChestType: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType { SINGLE, LEFT, RIGHT }
