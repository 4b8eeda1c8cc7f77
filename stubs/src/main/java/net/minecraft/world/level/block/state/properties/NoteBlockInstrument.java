// Stand-in for Minecraft 1.21.1's NoteBlockInstrument: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument { HARP, CUSTOM_HEAD }
