// Stand-in for Minecraft 1.21.1's PistonHeadBlock: the head an extended piston sets in front of it.
package net.minecraft.world.level.block.piston;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PistonHeadBlock extends DirectionalBlock {
    public PistonHeadBlock(Properties properties) { super(properties); }

    @Override protected MapCodec<PistonHeadBlock> codec() { return simpleCodec(PistonHeadBlock::new); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    /** The 4-pixel plate on the facing side and the arm behind it, which leave the block not full (an entity inside does not suffocate). */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case DOWN -> Shapes.or(Block.box(0, 0, 0, 16, 4, 16), Block.box(6, 4, 6, 10, 16, 10));
            case UP -> Shapes.or(Block.box(0, 12, 0, 16, 16, 16), Block.box(6, 0, 6, 10, 12, 10));
            case NORTH -> Shapes.or(Block.box(0, 0, 0, 16, 16, 4), Block.box(6, 6, 4, 10, 10, 16));
            case SOUTH -> Shapes.or(Block.box(0, 0, 12, 16, 16, 16), Block.box(6, 6, 0, 10, 10, 12));
            case WEST -> Shapes.or(Block.box(0, 0, 0, 4, 16, 16), Block.box(4, 6, 6, 16, 10, 10));
            case EAST -> Shapes.or(Block.box(12, 0, 0, 16, 16, 16), Block.box(0, 6, 6, 12, 10, 10));
        };
    }
}
