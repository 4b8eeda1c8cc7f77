// Stand-in for Minecraft 1.21.1's BlockIgnoreProcessor: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockIgnoreProcessor extends StructureProcessor {
    public static final BlockIgnoreProcessor STRUCTURE_AND_AIR = new BlockIgnoreProcessor(List.of(Blocks.AIR, Blocks.STRUCTURE_BLOCK));
    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) { this.toIgnore = toIgnore; }

    /**
     * Replaces the game's processBlock, which gives null for ignored blocks.
     */
    @Override boolean keeps(BlockState state) { return !toIgnore.contains(state.getBlock()); }
}
