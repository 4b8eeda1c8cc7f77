/*
 * Wall block that stores, for each horizontal face, whether that face continues into a wall above
 * and/or below. getFaceState derives one face's value and allFaces applies it to all four faces.
 * The values are recomputed on placement, on neighbour shape updates and in scheduled ticks. A
 * face's value also depends on the blocks diagonally above and below it. Because of that,
 * updateShape and maybePingWall schedule one-tick rechecks of nearby walls instead of changing
 * them directly.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FamiliarWallBlock extends Block {
    /**
     * Each face property takes the values 0 to 3, with meanings set by getFaceState: 0 means
     * connected both up and down, 1 only down, 2 only up, 3 neither.
     */
    public static final IntegerProperty NORTH_STATE = IntegerProperty.create("north_state", 0, 3);
    public static final IntegerProperty EAST_STATE = IntegerProperty.create("east_state", 0, 3);
    public static final IntegerProperty SOUTH_STATE = IntegerProperty.create("south_state", 0, 3);
    public static final IntegerProperty WEST_STATE = IntegerProperty.create("west_state", 0, 3);

    public FamiliarWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH_STATE, 0).setValue(EAST_STATE, 0)
                .setValue(SOUTH_STATE, 0).setValue(WEST_STATE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH_STATE, EAST_STATE, SOUTH_STATE, WEST_STATE);
    }

    private int getFaceState(LevelAccessor level, BlockPos pos, Direction face) {
        BlockPos upDiag = pos.above().relative(face);
        BlockPos downDiag = pos.below().relative(face);
        // A vertical neighbour counts for this face only if it is this same block and the block
        // diagonally beside it on that face does not render as a solid cube. For example, a wall
        // above with air above-north gives upConn true for NORTH.
        boolean upConn = level.getBlockState(pos.above()).is(this) && !level.getBlockState(upDiag).isSolidRender(level, upDiag);
        boolean downConn = level.getBlockState(pos.below()).is(this) && !level.getBlockState(downDiag).isSolidRender(level, downDiag);
        if (upConn && downConn) return 0;
        if (upConn) return 2;
        if (downConn) return 1;
        return 3;
    }

    private BlockState allFaces(BlockState state, LevelAccessor level, BlockPos pos) {
        return state
                .setValue(NORTH_STATE, getFaceState(level, pos, Direction.NORTH))
                .setValue(EAST_STATE, getFaceState(level, pos, Direction.EAST))
                .setValue(SOUTH_STATE, getFaceState(level, pos, Direction.SOUTH))
                .setValue(WEST_STATE, getFaceState(level, pos, Direction.WEST));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return allFaces(this.defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // Ping diagonal neighbors of the changed position via scheduled tick (not chain recursion)
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Walls diagonally above or below the changed position use it as one of their
            // diagonals, so their face values may now be stale. They are rechecked by a tick one
            // step later.
            BlockPos diagBelow = neighborPos.below().relative(d);
            if (level.getBlockState(diagBelow).is(this)) level.scheduleTick(diagBelow, this, 1);
            BlockPos diagAbove = neighborPos.above().relative(d);
            if (level.getBlockState(diagAbove).is(this)) level.scheduleTick(diagAbove, this, 1);
        }
        // A neighboring jigsaw block: re-evaluate this wall's connections a little later.
        if (neighborState.is(Blocks.JIGSAW)) {
            level.scheduleTick(currentPos, this, 2);
        }
        return allFaces(state, level, currentPos);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A scheduled tick can fire after the wall has been replaced, so it does nothing unless
        // the state is still this block.
        if (!state.is(this)) return;
        BlockState ns = allFaces(state, level, pos);
        // Comparing states skips the write when nothing changed. Only UPDATE_CLIENTS is set, so no
        // neighbour block updates are issued.
        if (state != ns) level.setBlock(pos, ns, Block.UPDATE_CLIENTS);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // This runs only when the block type at pos changed, not when a wall merely swaps its own
        // state, as tick does. That way a wall set without getStateForPlacement still gets correct
        // face values.
        if (!state.is(oldState.getBlock())) {
            BlockState ns = allFaces(state, level, pos);
            if (state != ns) level.setBlock(pos, ns, Block.UPDATE_CLIENTS);
        }
        super.onPlace(state, level, pos, oldState, isMoving);
    }

    /**
     * Other code can call this to schedule a one-tick recheck when the given neighbour is a wall.
     * Any other block is ignored.
     */
    public static void maybePingWall(BlockState neighborState, LevelAccessor level, BlockPos neighborPos) {
        if (neighborState.getBlock() instanceof FamiliarWallBlock wall) {
            level.scheduleTick(neighborPos, wall, 1);
        }
    }
}
