/*
 * Places a Gaping head against a horizontal wall and points it away from that wall. Placement
 * searches the player's look directions for the first solid horizontal neighbour. rotate and
 * mirror keep FACING correct when a structure is transformed. getShape picks one of four
 * half-block boxes that hug the wall behind the head. The variant is fixed per block instance
 * rather than stored in the block state.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Gaping head hung on a wall, facing away from it.
 */
public class GapingWallHeadBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Each box is 10 wide, 6 tall from y 4 to 10, and 8 deep, lying against the side the wall is
     * on. NORTH facing means the wall is to the south, so the box covers z 8 to 16.
     */
    private static final VoxelShape NORTH = Block.box(3.0, 4.0, 8.0, 13.0, 10.0, 16.0);
    private static final VoxelShape SOUTH = Block.box(3.0, 4.0, 0.0, 13.0, 10.0, 8.0);
    private static final VoxelShape EAST = Block.box(0.0, 4.0, 3.0, 8.0, 10.0, 13.0);
    private static final VoxelShape WEST = Block.box(8.0, 4.0, 3.0, 16.0, 10.0, 13.0);

    /**
     * Set once in the constructor; every state of this block shares the same variant.
     */
    private final GapingHeadVariant variant;

    public GapingWallHeadBlock(GapingHeadVariant variant, BlockBehaviour.Properties properties) {
        super(properties);
        this.variant = variant;
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    public GapingHeadVariant getVariant() {
        return variant;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Hang on the first horizontal wall the player looks at
        for (Direction dir : context.getNearestLookingDirections()) {
            if (dir.getAxis().isHorizontal()
                    && !context.getLevel().getBlockState(context.getClickedPos().relative(dir)).canBeReplaced(context)) {
                // The head faces opposite to the wall. Looking north at a wall gives FACING SOUTH,
                // and the SOUTH box then covers z 0 to 8, against that northern wall.
                return this.defaultBlockState().setValue(FACING, dir.getOpposite());
            }
        }
        // No wall in any horizontal look direction returns null, which cancels the placement.
        return null;
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation that the mirror implies for the current facing,
        // then applied through rotate above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            // NORTH is also the fallback, which covers the north facing itself since FACING only
            // holds horizontal values.
            default -> NORTH;
        };
    }
}
