/*
 * A redstone block whose only state is FACING plus a POWERED flag: a random tick switches POWERED
 * on and schedules a tick that switches it off again, and both changes call updateBehind so the
 * block behind sees the edge. While POWERED it gives full strength 15 only toward the block
 * behind, as both weak and strong power; every other side stays at 0. Placement, rotate and mirror
 * only turn FACING.
 */
package net.lorbenix.milkywaylib.block.redstone;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * An observer that watches nothing: on random ticks it fires a short pulse (2 to 5 ticks) out of its
 * back, like an observer seeing a change that never happened. Needs {@code randomTicks()}.
 */
public abstract class GlitchPulseBlock extends DirectionalBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    protected GlitchPulseBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks default to facing south and unpowered; placement then overrides FACING.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    /** Faces the player like an observer: the face looks at the placer, the back points away. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Returning while powered stops a second random tick from starting another pulse before
        // the scheduled off tick has run.
        if (state.getValue(POWERED)) return;
        // UPDATE_CLIENTS only sends the new state to clients and does not notify neighbours, so
        // updateBehind does that notifying.
        level.setBlock(pos, state.setValue(POWERED, true), Block.UPDATE_CLIENTS);
        // nextInt(4) yields 0 to 3, so a roll of 3 schedules the off tick 5 ticks from now.
        level.scheduleTick(pos, this, 2 + random.nextInt(4));
        updateBehind(level, pos, state);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A scheduled tick that finds the block already unpowered does nothing and sends no
        // update.
        if (!state.getValue(POWERED)) return;
        level.setBlock(pos, state.setValue(POWERED, false), Block.UPDATE_CLIENTS);
        updateBehind(level, pos, state);
    }

    private void updateBehind(ServerLevel level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        BlockPos behind = pos.relative(facing.getOpposite());
        // The block behind is told first, then its own neighbours, so a block strongly powered
        // through it passes the signal on; the face pointing back at this block is skipped.
        level.neighborChanged(behind, this, pos);
        level.updateNeighborsAtExceptFromFacing(behind, this, facing);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Only the direction equal to FACING gets a signal, which is the side facing the block at
        // pos.relative(FACING.getOpposite()) that updateBehind notifies.
        return state.getValue(POWERED) && state.getValue(FACING) == direction ? 15 : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Strong power equals the weak signal, so the block behind is strongly powered and can
        // drive redstone on its far sides.
        return getSignal(state, level, pos, direction);
    }
}
