/*
 * Models a block holding one to four almond water bottles that can be waterlogged. Using another
 * almond water item on it adds a bottle, and a sneaking player's use takes one back. Placement
 * goes through canBeReplaced and then getStateForPlacement: either the bottle count of an existing
 * block goes up, or a new single bottle is made facing the player. getShape picks a prebuilt
 * outline from the bottle count and facing. updateShape removes the block once the block below no
 * longer supports it, and handlePickup changes state and hands out items on the server side only.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AlmondWaterBlock extends Block implements SimpleWaterloggedBlock {
    /**
     * Ranges from 1 to 4 and never holds zero: taking the last bottle replaces the whole block
     * rather than lowering the count.
     */
    public static final IntegerProperty BOTTLES = IntegerProperty.create("bottles", 1, 4);
    /**
     * Only horizontal values are allowed. It is set once at first placement, and only the two- and
     * three-bottle outlines depend on it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Drives getFluidState and the water ticks scheduled in updateShape.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    // Each bottle: a 6x9x6 body with a 4x2x4 neck on top

    // 1 bottle: single bottle centered
    private static final VoxelShape ONE_BOTTLE_SHAPE = Shapes.or(
            Block.box(5.0, 0.0, 5.0, 11.0, 9.0, 11.0),
            Block.box(6.0, 9.0, 6.0, 10.0, 11.0, 10.0)
    );

    // 2 bottles: side by side along the X axis (facing North/South)
    private static final VoxelShape TWO_BOTTLES_NORTH_SOUTH = Shapes.or(
            Block.box(1.0, 0.0, 5.0, 7.0, 9.0, 11.0),
            Block.box(2.0, 9.0, 6.0, 6.0, 11.0, 10.0),
            Block.box(9.0, 0.0, 5.0, 15.0, 9.0, 11.0),
            Block.box(10.0, 9.0, 6.0, 14.0, 11.0, 10.0)
    );

    // 2 bottles: side by side along the Z axis (facing East/West)
    private static final VoxelShape TWO_BOTTLES_EAST_WEST = Shapes.or(
            Block.box(5.0, 0.0, 1.0, 11.0, 9.0, 7.0),
            Block.box(6.0, 9.0, 2.0, 10.0, 11.0, 6.0),
            Block.box(5.0, 0.0, 9.0, 11.0, 9.0, 15.0),
            Block.box(6.0, 9.0, 10.0, 10.0, 11.0, 14.0)
    );

    // 3 bottles: triangular arrangement, one shape per facing
    private static final VoxelShape THREE_BOTTLES_NORTH = Shapes.or(
            Block.box(1.0, 0.0, 9.0, 7.0, 9.0, 15.0),
            Block.box(2.0, 9.0, 10.0, 6.0, 11.0, 14.0),
            Block.box(9.0, 0.0, 9.0, 15.0, 9.0, 15.0),
            Block.box(10.0, 9.0, 10.0, 14.0, 11.0, 14.0),
            Block.box(5.0, 0.0, 1.0, 11.0, 9.0, 7.0),
            Block.box(6.0, 9.0, 2.0, 10.0, 11.0, 6.0)
    );

    /**
     * Mirror of the north layout: the pair of bottles sits at low Z (z 1 to 7) and the lone bottle
     * at high Z (z 9 to 15).
     */
    private static final VoxelShape THREE_BOTTLES_SOUTH = Shapes.or(
            Block.box(9.0, 0.0, 1.0, 15.0, 9.0, 7.0),
            Block.box(10.0, 9.0, 2.0, 14.0, 11.0, 6.0),
            Block.box(1.0, 0.0, 1.0, 7.0, 9.0, 7.0),
            Block.box(2.0, 9.0, 2.0, 6.0, 11.0, 6.0),
            Block.box(5.0, 0.0, 9.0, 11.0, 9.0, 15.0),
            Block.box(6.0, 9.0, 10.0, 10.0, 11.0, 14.0)
    );

    /**
     * The pair of bottles sits at high X (x 9 to 15) and the lone bottle at low X (x 1 to 7).
     */
    private static final VoxelShape THREE_BOTTLES_WEST = Shapes.or(
            Block.box(9.0, 0.0, 1.0, 15.0, 9.0, 7.0),
            Block.box(10.0, 9.0, 2.0, 14.0, 11.0, 6.0),
            Block.box(9.0, 0.0, 9.0, 15.0, 9.0, 15.0),
            Block.box(10.0, 9.0, 10.0, 14.0, 11.0, 14.0),
            Block.box(1.0, 0.0, 5.0, 7.0, 9.0, 11.0),
            Block.box(2.0, 9.0, 6.0, 6.0, 11.0, 10.0)
    );

    /**
     * Also serves as the fallback for any facing that the three-bottle switch does not match by
     * name.
     */
    private static final VoxelShape THREE_BOTTLES_EAST = Shapes.or(
            Block.box(1.0, 0.0, 9.0, 7.0, 9.0, 15.0),
            Block.box(2.0, 9.0, 10.0, 6.0, 11.0, 14.0),
            Block.box(1.0, 0.0, 1.0, 7.0, 9.0, 7.0),
            Block.box(2.0, 9.0, 2.0, 6.0, 11.0, 6.0),
            Block.box(9.0, 0.0, 5.0, 15.0, 9.0, 11.0),
            Block.box(10.0, 9.0, 6.0, 14.0, 11.0, 10.0)
    );

    // 4 bottles: 2x2 arrangement
    private static final VoxelShape FOUR_BOTTLES_SHAPE = Shapes.or(
            Block.box(1.0, 0.0, 1.0, 7.0, 9.0, 7.0),
            Block.box(2.0, 9.0, 2.0, 6.0, 11.0, 6.0),
            Block.box(9.0, 0.0, 1.0, 15.0, 9.0, 7.0),
            Block.box(10.0, 9.0, 2.0, 14.0, 11.0, 6.0),
            Block.box(1.0, 0.0, 9.0, 7.0, 9.0, 15.0),
            Block.box(2.0, 9.0, 10.0, 6.0, 11.0, 14.0),
            Block.box(9.0, 0.0, 9.0, 15.0, 9.0, 15.0),
            Block.box(10.0, 9.0, 10.0, 14.0, 11.0, 14.0)
    );

    /**
     * The default is one dry bottle facing north. getStateForPlacement sets all three properties
     * again for every new placement.
     */
    public AlmondWaterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(BOTTLES, 1).setValue(FACING, Direction.NORTH).setValue(WATERLOGGED, false));
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext useContext) {
        // Returning true makes placement target this block's own position instead of the
        // neighbouring one, so getStateForPlacement finds this block at the clicked position.
        // Sneaking skips this so the bottle goes beside the block, and at 4 bottles the check
        // falls through to the normal rule.
        if (!useContext.isSecondaryUseActive() && useContext.getItemInHand().is(ModItems.ALMOND_WATER.get())
                && state.getValue(BOTTLES) < 4) {
            return true; // allow stacking up to 4
        }
        return super.canBeReplaced(state, useContext);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // When canBeReplaced let placement through, this reads the existing bottle block at the
        // clicked position.
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        if (state.is(this)) {
            // Keeps the existing facing and water and adds one bottle, for example 3 becomes 4.
            // Math.min holds the value inside the 1 to 4 range of the property.
            return state.setValue(BOTTLES, Math.min(4, state.getValue(BOTTLES) + 1));
        }
        FluidState fluidState = context.getLevel().getFluidState(context.getClickedPos());
        // Only a water source counts, because flowing water has a different fluid type, so a
        // bottle placed into flowing water stays dry.
        boolean waterlogged = fluidState.getType() == Fluids.WATER;
        // Taking the opposite of the player's horizontal direction turns the bottles toward the
        // player who placed them.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(BOTTLES, 1)
                .setValue(WATERLOGGED, waterlogged);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The block survives only if the top face of the block below can support something at its
        // centre.
        return canSupportCenter(level, pos.below(), Direction.UP);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Support is checked only when the change comes from below. Returning air removes the
        // block.
        if (direction == Direction.DOWN && !state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        if (state.getValue(WATERLOGGED)) {
            // As with vanilla waterlogged blocks, the water tick lets the contained water keep
            // spreading to neighbours.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        // A waterlogged block reports a still water source, where false means the water is not
        // falling.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int bottles = state.getValue(BOTTLES);
        Direction facing = state.getValue(FACING);

        // Example: 2 bottles facing EAST gives TWO_BOTTLES_EAST_WEST, with bottles at z 1 to 7 and
        // z 9 to 15.
        switch (bottles) {
            case 1 -> {
                return ONE_BOTTLE_SHAPE;
            }
            case 2 -> {
                if (facing == Direction.NORTH || facing == Direction.SOUTH) {
                    return TWO_BOTTLES_NORTH_SOUTH;
                } else {
                    return TWO_BOTTLES_EAST_WEST;
                }
            }
            case 3 -> {
                return switch (facing) {
                    case NORTH -> THREE_BOTTLES_NORTH;
                    case SOUTH -> THREE_BOTTLES_SOUTH;
                    case WEST -> THREE_BOTTLES_WEST;
                    default -> THREE_BOTTLES_EAST;
                };
            }
            case 4 -> {
                return FOUR_BOTTLES_SHAPE;
            }
            // The property only allows 1 to 4, so this branch only guards the switch and returns
            // the single-bottle outline.
            default -> {
                return ONE_BOTTLE_SHAPE;
            }
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Either shift or crouch counts as sneaking. Any other use is passed to the default
        // handling, so item use, such as placing another bottle, can go ahead.
        if (!player.isShiftKeyDown() && !player.isCrouching()) {
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        }
        this.handlePickup(state, level, pos, player);
        // Gives success on the client and consume on the server, as sidedSuccess does for the side
        // it is on.
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // Has the same sneak rule as useItemOn, so picking up with an empty hand behaves the same.
        if (!player.isShiftKeyDown() && !player.isCrouching()) {
            return super.useWithoutItem(state, level, pos, player, hitResult);
        }
        this.handlePickup(state, level, pos, player);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    private void handlePickup(BlockState state, Level level, BlockPos pos, Player player) {
        // The block change and the item are made only on the server, so no bottle is handed out
        // twice.
        if (!level.isClientSide()) {
            int bottles = state.getValue(BOTTLES);
            if (bottles > 1) {
                level.setBlock(pos, state.setValue(BOTTLES, bottles - 1), Block.UPDATE_ALL);
            } else {
                // On the last bottle the block becomes the block form of its own fluid, so a
                // waterlogged bottle leaves a water source behind and a dry one leaves air.
                level.setBlock(pos, state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
            }
            ItemStack drop = new ItemStack(ModItems.ALMOND_WATER.get());
            // If the inventory cannot take the bottle, it is dropped in the world at the player.
            if (!player.addItem(drop)) {
                player.drop(drop, false);
            }
        }
        // The difference of two random floats lies between -1 and 1, so pitch lies between 0.8 and
        // 1.2, and the 1.8 factor below gives about 1.44 to 2.16. A null player makes the server
        // send the sound to every nearby player, including the one picking up.
        float pitch = (level.random.nextFloat() - level.random.nextFloat()) * 0.2f + 1.0f;
        level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.8f, pitch * 1.8f);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, or the setValue calls in this class fail.
        builder.add(BOTTLES, FACING, WATERLOGGED);
    }
}
