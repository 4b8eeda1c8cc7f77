/*
 * Defines a shutter panel block whose only state is a horizontal axis. Placement takes the axis
 * from the way the placer faces, and the outline is a 4-pixel slab through the middle of the cell
 * that is thin along that axis.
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One panel of a lockdown shutter. AXIS is the axis the panel is thin along
 * (the normal of the frame's plane); the frame renderer draws it sliding down.
 */
public class LockdownShutterBlock extends Block {
    /**
     * Only X and Z are possible values, so every state maps to one of the two shapes below.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    /**
     * Spans x 6..10 pixels and the full height and depth, a 4-pixel slab centred in the cell.
     */
    private static final VoxelShape SHAPE_X = Block.box(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);
    private static final VoxelShape SHAPE_Z = Block.box(0.0, 0.0, 6.0, 16.0, 16.0, 10.0);

    public LockdownShutterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player facing north or south gets axis Z, so SHAPE_Z is used and the panel stretches
        // across the player's view.
        return this.defaultBlockState().setValue(AXIS, context.getHorizontalDirection().getAxis());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.getValue(AXIS) == Direction.Axis.X ? SHAPE_X : SHAPE_Z;
    }
}
