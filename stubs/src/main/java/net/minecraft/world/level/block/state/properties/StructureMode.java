// Stand-in for Minecraft 1.21.1's StructureMode: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

public enum StructureMode { SAVE, LOAD, CORNER, DATA }
