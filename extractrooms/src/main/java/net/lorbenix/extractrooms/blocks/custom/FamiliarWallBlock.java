/*
 * Models a wall block whose four face properties are recomputed by ConnectedWallLogic.allFaces,
 * which counts only neighbours that are this same block as connected. Faces are worked out on
 * placement, on every neighbour shape update, on scheduled ticks and in onPlace. A horizontal
 * change also schedules ticks for same-block walls directly above and below, so a column settles
 * over later ticks. maybePingWall lets other code ask any wall of this class to recompute.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.milkywaylib.block.ConnectedWallLogic;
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
     * Each face holds one of four values, 0 to 3, set by allFaces. The default state has all faces
     * at 0.
     */
    public static final IntegerProperty NORTH_STATE = IntegerProperty.create("north_state", 0, 3);
    public static final IntegerProperty EAST_STATE  = IntegerProperty.create("east_state",  0, 3);
    public static final IntegerProperty SOUTH_STATE = IntegerProperty.create("south_state", 0, 3);
    public static final IntegerProperty WEST_STATE  = IntegerProperty.create("west_state",  0, 3);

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

    /**
     * The neighbor.is(this) test matches only this exact block instance, so other blocks of this
     * class do not connect.
     */
    private BlockState allFaces(BlockState state, LevelAccessor level, BlockPos pos) {
        return ConnectedWallLogic.allFaces(state, level, pos,
                NORTH_STATE, EAST_STATE, SOUTH_STATE, WEST_STATE,
                neighbor -> neighbor.is(this));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return allFaces(this.defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        if (neighborState.is(Blocks.JIGSAW)) {
            // Beside a jigsaw block, an extra recompute is scheduled two ticks later on top of the
            // immediate one below.
            level.scheduleTick(currentPos, this, 2);
        }

        // Horizontal changes can affect the faces of wall blocks stacked above and below
        if (direction.getAxis().isHorizontal()) {
            if (level.getBlockState(currentPos.above()).is(this)) {
                level.scheduleTick(currentPos.above(), this, 1);
            }
            if (level.getBlockState(currentPos.below()).is(this)) {
                level.scheduleTick(currentPos.below(), this, 1);
            }
        }

        // The recomputed state is returned, so the level applies the new faces directly.
        return allFaces(state, level, currentPos);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Returns if the position no longer holds this block when the tick runs.
        if (!state.is(this)) {
            return;
        }
        BlockState newState = allFaces(state, level, pos);
        if (state != newState) {
            // Flag 18 is UPDATE_CLIENTS plus UPDATE_KNOWN_SHAPE. Clients get the change but
            // neighbours get no shape updates, which stops the walls from triggering each other in
            // a chain.
            level.setBlock(pos, newState, 18);
        }
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Runs only when the block type changes. The setBlock calls in this class keep the same
        // block, so they do not come back here.
        if (!state.is(oldState.getBlock())) {
            BlockState newState = allFaces(state, level, pos);
            if (state != newState) {
                level.setBlock(pos, newState, 18);
            }
        }

        super.onPlace(state, level, pos, oldState, isMoving);
    }

    /**
     * Uses instanceof, so unlike the allFaces predicate it matches any block of this class. The
     * recompute happens one tick later.
     */
    public static void maybePingWall(BlockState neighborState, LevelAccessor level, BlockPos neighborPos) {
        if (neighborState.getBlock() instanceof FamiliarWallBlock wall) {
            level.scheduleTick(neighborPos, wall, 1);
        }
    }
}
