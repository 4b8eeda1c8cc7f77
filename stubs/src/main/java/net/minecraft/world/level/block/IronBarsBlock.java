// Stand-in for Minecraft 1.21.1's IronBarsBlock (the unconnected post): only what Extractrooms calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Always the post; the game's bars grow arms toward neighbours.
 */
public class IronBarsBlock extends Block {
    private static final VoxelShape POST = Block.box(7, 0, 7, 9, 16, 9);
    public IronBarsBlock(Properties properties) { super(properties); }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return POST; }
}
