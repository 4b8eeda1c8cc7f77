/*
 * Places a thin keyboard that faces its user and picks a box matching its orientation. Placement
 * turns the keyboard toward the player, and the facing's axis then chooses between two flat boxes
 * that are the same size but turned 90 degrees.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A flat keyboard lying on a desk, facing its typist.
 */
public class KeyboardBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Both boxes are 14 by 6 pixels and 2 tall. NS lies long along x, EW lies long along z.
     */
    private static final VoxelShape SHAPE_NS = Block.box(1.0, 0.0, 5.0, 15.0, 2.0, 11.0);
    private static final VoxelShape SHAPE_EW = Block.box(5.0, 0.0, 1.0, 11.0, 2.0, 15.0);

    public KeyboardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New keyboards face north until placement sets the real facing.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The keyboard faces back toward whoever placed it, so its long side runs across their
        // view.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // North and south share the Z axis and use the x-wide box: a keyboard facing north spans x
        // 1 to 15 and z 5 to 11. East and west use the turned box.
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? SHAPE_NS : SHAPE_EW;
    }
}
