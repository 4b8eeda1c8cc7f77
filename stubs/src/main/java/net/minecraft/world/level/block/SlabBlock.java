// Stand-in for Minecraft 1.21.1's SlabBlock (bottom slabs only): only what Extractrooms calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    private static final VoxelShape BOTTOM = Block.box(0, 0, 0, 16, 8, 16);
    public SlabBlock(Properties properties) { super(properties); }
    /**
     * Always bottom half; the game's top and double slabs differ.
     */
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return BOTTOM; }
}
