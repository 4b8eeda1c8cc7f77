/*
 * Defines a sign that attaches to a floor, wall or ceiling and is removed once its support can't
 * hold its centre. Wall signs face away from the clicked wall, while floor and ceiling signs take
 * one of eight yaw steps from the placer, packed into FACING and DIAGONAL by applyOctant.
 * attachedTo turns the state into the support's direction for both the placement check and later
 * updates.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A warning sign on a floor, wall or ceiling. Floor and ceiling signs turn in
 * eight steps: an octant 0..7 (0 = south, clockwise in 45° steps) is stored as
 * FACING (octant / 2) plus DIAGONAL (odd octants, turned a further 45°).
 */
public class WarningSignBlock extends Block {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Wall placement leaves this at its default, false.
     */
    public static final BooleanProperty DIAGONAL = BooleanProperty.create("diagonal");

    public WarningSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACE, AttachFace.WALL).setValue(FACING, Direction.NORTH).setValue(DIAGONAL, false));
    }

    public static BlockState applyOctant(BlockState state, int octant) {
        // The & 7 wraps any int, negatives included, into 0..7. Octant 5 gives FACING from 2,
        // north, with DIAGONAL true; octant 12 wraps to 4, north, not diagonal.
        return state.setValue(FACING, Direction.from2DDataValue((octant & 7) >> 1)).setValue(DIAGONAL, (octant & 1) == 1);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING, DIAGONAL);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clicked = context.getClickedFace();
        BlockState state = this.defaultBlockState();
        if (clicked.getAxis().isHorizontal()) {
            state = state.setValue(FACE, AttachFace.WALL).setValue(FACING, clicked);
        } else {
            // Turn the sign's front towards the player
            int octant = Mth.floor(context.getRotation() * 8.0F / 360.0F + 0.5F) + 4;
            // Clicking the top of a block (UP) puts the sign on the floor.
            state = applyOctant(state.setValue(FACE, clicked == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING), octant);
        }
        // null refuses the placement when the support can't hold the sign.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    /**
     * Direction from the sign to the block holding it.
     */
    private static Direction attachedTo(BlockState state) {
        return switch (state.getValue(FACE)) {
            case FLOOR -> Direction.DOWN;
            case CEILING -> Direction.UP;
            default -> state.getValue(FACING).getOpposite();
        };
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction dir = attachedTo(state);
        // Only the centre of the support's touching face has to be solid.
        return Block.canSupportCenter(level, pos.relative(dir), dir.getOpposite());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only updates from the support's side can remove the sign.
        return direction == attachedTo(state) && !state.canSurvive(level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }
}
