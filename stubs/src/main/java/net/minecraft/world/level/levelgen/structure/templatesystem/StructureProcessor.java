// Stand-in for Minecraft 1.21.1's StructureProcessor: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.state.BlockState;

public abstract class StructureProcessor {
    /** Whether a template block with this state is placed. */
    abstract boolean keeps(BlockState state);
}
