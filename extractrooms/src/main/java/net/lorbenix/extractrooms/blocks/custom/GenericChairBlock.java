/*
 * Runs a facing chair with two extra flags, BARRICADE and CLIPPED, all set up through its block
 * state. A barricade chair fills the whole block and cannot be sat on. A normal chair has a
 * narrower box and seats a player through ChairSeatEntity. Sneaking players skip sitting so they
 * can interact in other ways.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.extractrooms.entities.custom.ChairSeatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Office chair. Players sit on it; barricade chairs are piled into doorways
 * and block them completely, clipped chairs are half sunk into the floor.
 */
public class GenericChairBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Custom boolean properties, named "barricade" and "clipped" in the block state, that are
     * defined here rather than taken from vanilla.
     */
    public static final BooleanProperty BARRICADE = BooleanProperty.create("barricade");
    public static final BooleanProperty CLIPPED = BooleanProperty.create("clipped");
    /**
     * A normal chair is a 12 by 12 pixel column, a full 16 pixels tall.
     */
    private static final VoxelShape SHAPE = Block.box(2.0, 0.0, 2.0, 14.0, 16.0, 14.0);

    public GenericChairBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New chairs face north and are neither barricades nor clipped; placement changes only
        // FACING.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(BARRICADE, false).setValue(CLIPPED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BARRICADE, CLIPPED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The chair's front is turned toward the player who places it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A barricade chair is a full cube, so it blocks a doorway with no gaps.
        return state.getValue(BARRICADE) ? Shapes.block() : SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Barricade chairs and sneaking players pass, letting the click fall through, for example
        // to placing a held block.
        if (state.getValue(BARRICADE) || player.isShiftKeyDown()) return InteractionResult.PASS;
        // The seat entity decides the result, including whether sitting succeeds on this side.
        return ChairSeatEntity.createAndSit(level, pos, player);
    }
}
