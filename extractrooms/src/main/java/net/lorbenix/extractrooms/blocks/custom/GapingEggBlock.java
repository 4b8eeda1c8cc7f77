/*
 * Runs a facing egg with an OPEN flag that hatches one hatchling at most once. Using a closed egg
 * on the server marks it open and hatches it. Breaking a still-closed egg hatches it as it goes.
 * Using an open egg passes, and breaking an open egg only drops as usual. hatch plays the sound
 * and spawns the entity at the egg's centre.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A Gaping egg. Opening it (or breaking it while closed) hatches a Gaping
 * Hatchling; guarding parents count an open or missing egg as broken.
 */
public class GapingEggBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    /**
     * A 10 by 10 pixel egg, 12 pixels tall, centred on the block floor.
     */
    private static final VoxelShape SHAPE = Block.box(3.0, 0.0, 3.0, 13.0, 12.0, 13.0);

    public GapingEggBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Eggs start closed and facing north.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The egg's front is turned toward the player who places it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // An already opened egg cannot hatch again, so the click falls through to other
        // interactions.
        if (state.getValue(OPEN)) return InteractionResult.PASS;
        if (level instanceof ServerLevel server) {
            // OPEN is set before hatching, so a break right afterwards sees an open egg and does
            // not spawn a second hatchling.
            level.setBlock(pos, state.setValue(OPEN, true), Block.UPDATE_ALL);
            hatch(server, pos);
        }
        // The client reports success without changing anything; the server's update brings the
        // open state across.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        super.spawnAfterBreak(state, level, pos, tool, dropExperience);
        // The drops are handled first by super, then the hatch happens only for a closed egg. An
        // egg that was opened and then broken has already hatched.
        if (!state.getValue(OPEN)) hatch(level, pos);
    }

    private static void hatch(ServerLevel level, BlockPos pos) {
        // The sound plays before the entity is created, so it is heard even if creation fails.
        // Pitch ranges from 0.9 to 1.1.
        level.playSound(null, pos, SoundEvents.TURTLE_EGG_HATCH, SoundSource.BLOCKS, 0.7f, 0.9f + level.random.nextFloat() * 0.2f);
        GapingHatchlingEntity hatchling = ModEntities.GAPING_HATCHLING.get().create(level);
        // If the entity type gives back no entity, nothing spawns.
        if (hatchling == null) return;
        // The hatchling stands at the centre of the egg's block, at floor height, with a random
        // yaw from 0 to 360 degrees and level pitch.
        hatchling.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
        level.addFreshEntity(hatchling);
    }
}
