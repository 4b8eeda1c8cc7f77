/*
 * Defines a thin floor strip that joins to neighbouring tape the way redstone wire does. It reuses
 * the wire's per-side NONE/SIDE/UP properties, but it has no collision, and nothing here reads or
 * gives off power. getConnectionState works out all four sides from the nearby blocks tagged as
 * connectable, and each state's outline shape is worked out once in the constructor. The strip
 * must rest on a sturdy top face. Placing or removing it updates tagged blocks beside it, one
 * above and one below, while updateShape recomputes its own sides or drops it to air when support
 * is lost.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.datagen.ExtractroomsBlockTagsProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PaintersTapeStripBlock extends Block {
    /**
     * These are the vanilla wire side properties, so each side is NONE, SIDE (a flat arm) or UP
     * (an arm that climbs the neighbour's face).
     */
    public static final EnumProperty<RedstoneSide> NORTH = BlockStateProperties.NORTH_REDSTONE;
    public static final EnumProperty<RedstoneSide> EAST = BlockStateProperties.EAST_REDSTONE;
    public static final EnumProperty<RedstoneSide> SOUTH = BlockStateProperties.SOUTH_REDSTONE;
    public static final EnumProperty<RedstoneSide> WEST = BlockStateProperties.WEST_REDSTONE;

    /**
     * calculateShape uses this to visit each horizontal side's property in a loop.
     */
    public static final Map<Direction, EnumProperty<RedstoneSide>> PROPERTY_BY_DIRECTION = Maps.newEnumMap(
            Map.of(Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST)
    );

    /**
     * Boxes are in pixel units from 0 to 16. The dot is an 8-by-8 pad one pixel high in the
     * centre, and each floor arm runs from the pad to that edge.
     */
    private static final VoxelShape SHAPE_DOT = Block.box(4.0, 0.0, 4.0, 12.0, 1.0, 12.0);
    private static final Map<Direction, VoxelShape> SHAPES_FLOOR = Maps.newEnumMap(
            Map.of(Direction.NORTH, Block.box(4.0, 0.0, 0.0, 12.0, 1.0, 4.0),
                    Direction.SOUTH, Block.box(4.0, 0.0, 12.0, 12.0, 1.0, 16.0),
                    Direction.EAST, Block.box(12.0, 0.0, 4.0, 16.0, 1.0, 12.0),
                    Direction.WEST, Block.box(0.0, 0.0, 4.0, 4.0, 1.0, 12.0))
    );
    /**
     * Each climbing piece is a one-pixel-thick strip, full block height, pressed against that
     * side's face.
     */
    private static final Map<Direction, VoxelShape> SHAPES_UP = Maps.newEnumMap(
            Map.of(Direction.NORTH, Block.box(4.0, 0.0, 0.0, 12.0, 16.0, 1.0),
                    Direction.SOUTH, Block.box(4.0, 0.0, 15.0, 12.0, 16.0, 16.0),
                    Direction.EAST, Block.box(15.0, 0.0, 4.0, 16.0, 16.0, 12.0),
                    Direction.WEST, Block.box(0.0, 0.0, 4.0, 1.0, 16.0, 12.0))
    );

    /**
     * This cache is per instance and filled in the constructor for every possible state (3^4 =
     * 81). After that it is only read.
     */
    private final Map<BlockState, VoxelShape> shapeCache = Maps.newHashMap();

    public PaintersTapeStripBlock(BlockBehaviour.Properties properties) {
        super(properties);

        this.registerDefaultState(
                this.stateDefinition.any()
                        .setValue(NORTH, RedstoneSide.NONE)
                        .setValue(EAST, RedstoneSide.NONE)
                        .setValue(SOUTH, RedstoneSide.NONE)
                        .setValue(WEST, RedstoneSide.NONE)
        );

        // stateDefinition already exists here, since the Block constructor builds it from
        // createBlockStateDefinition.
        for (BlockState state : this.getStateDefinition().getPossibleStates()) {
            shapeCache.put(state, this.calculateShape(state));
        }
    }

    /**
     * The shape starts as the dot and adds pieces per side. For example, NORTH=UP with the rest
     * NONE gives the dot, the north floor arm and the north climbing strip, because isConnected is
     * true for both SIDE and UP.
     */
    private VoxelShape calculateShape(BlockState state) {
        VoxelShape shape = SHAPE_DOT;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            RedstoneSide side = state.getValue(PROPERTY_BY_DIRECTION.get(direction));
            if (side.isConnected()) shape = Shapes.or(shape, SHAPES_FLOOR.get(direction));
            if (side == RedstoneSide.UP) shape = Shapes.or(shape, SHAPES_UP.get(direction));
        }
        return shape;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every state of this block is cached, so the dot fallback applies only to a state that is
        // not in the map.
        return shapeCache.getOrDefault(state, SHAPE_DOT);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Entities pass through the strip; only the outline shape above uses the geometry.
        return Shapes.empty();
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // The strip needs a sturdy top face on the block below; updateShape uses this to turn the
        // strip into air once that support is gone.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockGetter level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Returning null cancels the placement when there is no support.
        if (!this.canSurvive(this.defaultBlockState(), context.getLevel(), pos)) return null;
        return getConnectionState(level, this.defaultBlockState(), pos);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // This skips the case where the old state was already this block. One example is
        // updateTapeAt rewriting connection properties in place, so those rewrites do not trigger
        // another sweep of the surroundings.
        if (!oldState.is(state.getBlock()) && !level.isClientSide) {
            updateSurroundingTape(level, pos);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Piston moves and state changes within the same block do nothing here, not even the
        // parent onRemove.
        if (!isMoving && !state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, isMoving);
            if (!level.isClientSide) {
                updateSurroundingTape(level, pos);
            }
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // All four sides are recomputed, not just the side that changed, because one neighbour can
        // affect climbing and step-down joins on other sides through the block above.
        if (!state.canSurvive(level, currentPos)) return Blocks.AIR.defaultBlockState();
        return getConnectionState(level, state, currentPos);
    }

    public BlockState getConnectionState(BlockGetter level, BlockState state, BlockPos pos) {
        // Climbing joins are allowed only when the block above this strip does not conduct, just
        // as a solid block over redstone wire cuts its upward path.
        boolean nonConductorAbove = !level.getBlockState(pos.above()).isRedstoneConductor(level, pos.above());

        return state
                .setValue(NORTH, getConnectingSide(level, pos, Direction.NORTH, nonConductorAbove))
                .setValue(EAST, getConnectingSide(level, pos, Direction.EAST, nonConductorAbove))
                .setValue(SOUTH, getConnectingSide(level, pos, Direction.SOUTH, nonConductorAbove))
                .setValue(WEST, getConnectingSide(level, pos, Direction.WEST, nonConductorAbove));
    }

    /**
     * This visits twelve positions: each horizontal neighbour at the same height, one up and one
     * down. Those are all the places where a strip could join this one.
     */
    private void updateSurroundingTape(Level level, BlockPos pos) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos sidePos = pos.relative(direction);
            updateTapeAt(level, sidePos);
            updateTapeAt(level, sidePos.above());
            updateTapeAt(level, sidePos.below());
        }
    }

    /**
     * The tagged block's state is rebuilt with this block's connection rules. Blocks keep one
     * BlockState instance per property combination, so the identity check skips setBlock when
     * nothing changed.
     */
    private void updateTapeAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(ExtractroomsBlockTagsProvider.PAINTERS_TAPE_STRIP_CONNECTABLE)) {
            BlockState updated = getConnectionState(level, state, pos);
            if (updated != state) {
                level.setBlock(pos, updated, Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Checks run in order: a climb onto tape sitting on top of the side block, then tape at the
     * same height, then tape one step down. Example: stone to the east with tape on top and
     * nothing conducting above gives UP when the stone's west face is sturdy, otherwise SIDE.
     */
    private static RedstoneSide getConnectingSide(BlockGetter level, BlockPos pos, Direction direction, boolean nonConductorAbove) {
        BlockPos sidePos = pos.relative(direction);
        BlockState sideState = level.getBlockState(sidePos);

        if (nonConductorAbove) {
            boolean isSolidSurface = sideState.isFaceSturdy(level, sidePos, Direction.UP);
            if (isSolidSurface && level.getBlockState(sidePos.above()).is(ExtractroomsBlockTagsProvider.PAINTERS_TAPE_STRIP_CONNECTABLE)) {
                if (sideState.isFaceSturdy(level, sidePos, direction.getOpposite())) {
                    return RedstoneSide.UP;
                }
                return RedstoneSide.SIDE;
            }
        }

        if (sideState.is(ExtractroomsBlockTagsProvider.PAINTERS_TAPE_STRIP_CONNECTABLE)) {
            return RedstoneSide.SIDE;
        }

        // A step-down join needs a non-conducting side block, so a solid block at that side hides
        // tape below it.
        if (!sideState.isRedstoneConductor(level, sidePos) && level.getBlockState(sidePos.below()).is(ExtractroomsBlockTagsProvider.PAINTERS_TAPE_STRIP_CONNECTABLE)) {
            return RedstoneSide.SIDE;
        }

        return RedstoneSide.NONE;
    }
}
