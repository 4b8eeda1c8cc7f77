/*
 * Runs the filing cabinet as a facing container block whose block entity holds the items and
 * drives the OPEN state. A server player's use posts a FilingCabinetOpenEvent; if no listener
 * cancels it, the cabinet's menu opens. Scheduled ticks ask the block entity to recount viewers so
 * the drawer closes once nobody is looking. Removing the block spills its contents when it is
 * replaced by a different block.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Office filing cabinet: a two-row container that opens its drawer while in use.
 */
public class FilingCabinetBlock extends BaseEntityBlock {
    public static final MapCodec<FilingCabinetBlock> CODEC = simpleCodec(FilingCabinetBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public FilingCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Cabinets start facing north with the drawer shut; OPEN is only set by the block entity.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the cabinet to be
        // drawn from its block model.
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Reversing the look direction turns the drawer front toward the placing player.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FilingCabinetBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // On the client the player is never a ServerPlayer, so only the server opens the menu. The
        // event can veto the opening, and a cancelled event leaves the cabinet shut.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof FilingCabinetBlockEntity cabinet
                && !NeoForge.EVENT_BUS.post(new ExtractroomsEvents.FilingCabinetOpenEvent(cabinet, sp)).isCanceled()) {
            sp.openMenu(cabinet);
        }
        // Both sides report success whether or not the menu opened, so a vetoed open still
        // consumes the click.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This is the block's scheduled tick. It does nothing if the block entity is missing or is
        // of another type.
        if (level.getBlockEntity(pos) instanceof FilingCabinetBlockEntity cabinet) cabinet.recheckOpen();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Items are dropped only when the block turns into a different block; changing FACING or
        // OPEN keeps them. This must run before super.onRemove, which takes away the block entity
        // holding the items.
        Containers.dropContentsOnDestroy(state, newState, level, pos);
        super.onRemove(state, level, pos, newState, isMoving);
    }
}
