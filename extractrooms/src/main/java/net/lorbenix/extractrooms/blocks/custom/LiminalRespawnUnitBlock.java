/*
 * Runs a respawn block whose CHARGE state counts stored respawns, with a block entity that tracks
 * feeding. A held item is checked on the server against configured minimum counts and the unit's
 * recent-item memory. A rejected item is reported to that player's client by packet. An accepted
 * item is partly consumed and adds one unit of progress, and enough progress turns into a charge.
 * Using the block empty-handed with charge left sets the player's spawn here. Each later respawn
 * lookup takes one charge away. Only the client gets a block entity ticker.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.network.RespawnUnitRejectPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The only respawn point allowed in the Backrooms. It is charged by feeding it
 * items it has not eaten recently: every itemsPerCharge accepted feeds add one
 * CHARGE (up to maxCharges). With a charge, using it empty-handed sets the
 * player's spawn here; each respawn spends a charge.
 */
public class LiminalRespawnUnitBlock extends BaseEntityBlock {
    public static final MapCodec<LiminalRespawnUnitBlock> CODEC = simpleCodec(LiminalRespawnUnitBlock::new);
    /**
     * The state can hold 0 to 3 charges. The configured maximum is checked against this value
     * before charging.
     */
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 3);

    public LiminalRespawnUnitBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New units start uncharged.
        this.registerDefaultState(this.stateDefinition.any().setValue(CHARGE, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Without this override, BaseEntityBlock would draw nothing; MODEL renders the block
        // model.
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHARGE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LiminalRespawnUnitBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client ticks the unit through clientTick. The server gets null and so runs no
        // per-tick logic.
        return level.isClientSide
                ? createTickerHelper(type, ModBlocks.LIMINAL_RESPAWN_UNIT_BE.get(), LiminalRespawnUnitBlockEntity::clientTick)
                : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        int charge = state.getValue(CHARGE);
        // An empty hand, a unit already at the configured maximum, or a missing block entity
        // passes the click on to useWithoutItem.
        if (stack.isEmpty() || charge >= Config.RESPAWN_UNIT_MAX_CHARGES.get()
                || !(level.getBlockEntity(pos) instanceof LiminalRespawnUnitBlockEntity unit)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client claims success right away and leaves acceptance to the server.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // A stack smaller than the configured minimum, or an item the unit refuses, is not
        // consumed. The player is still told the click was handled.
        if (stack.getCount() < Config.RESPAWN_UNIT_MIN_ITEM_AMOUNT.get() || !unit.canAcceptItem(stack.getItem())) {
            // Already eaten recently (or too few): the client plays the reject animation
            if (player instanceof ServerPlayer sp) PacketDistributor.sendToPlayer(sp, new RespawnUnitRejectPacket(pos, stack.copy()));
            return ItemInteractionResult.CONSUME;
        }
        // The item is recorded before the stack shrinks, so the recorded type is still valid even
        // if the stack empties.
        unit.recordItemConsumption(stack.getItem());
        // Takes the whole stack but no more than the configured maximum. For example, with a
        // maximum of 16, a stack of 40 loses 16 and a stack of 5 loses all 5.
        stack.consume(Math.min(stack.getCount(), Config.RESPAWN_UNIT_MAX_ITEM_AMOUNT.get()), player);
        // One feed counts as one unit of progress, however many items it used.
        unit.addProgress(1);
        // For example, with 3 items per charge, the third accepted feed resets progress and moves
        // CHARGE from 0 to 1.
        if (unit.getItemsGivenForCurrentCharge() >= Config.RESPAWN_UNIT_ITEMS_PER_CHARGE.get()) {
            unit.resetProgress();
            level.setBlock(pos, state.setValue(CHARGE, charge + 1), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // An empty unit cannot become a spawn point, so the click falls through.
        if (state.getValue(CHARGE) == 0) return InteractionResult.PASS;
        // The spawn is set only for a server player whose spawn is not already this position.
        // Clicking again leaves it alone and plays no sound.
        if (player instanceof ServerPlayer sp && !pos.equals(sp.getRespawnPosition())) {
            // Stored with angle 0, not forced, and with the spawn-set message turned on.
            sp.setRespawnPosition(level.dimension(), pos, 0.0f, false, true);
            level.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Respawning here spends a charge; an empty unit gives no respawn point. */
    @Override
    public Optional<ServerPlayer.RespawnPosAngle> getRespawnPosition(BlockState state, EntityType<?> type,
                                                                     LevelReader levelReader, BlockPos pos, float orientation) {
        int charge = state.getValue(CHARGE);
        // With no charge left, no position is returned, so the player does not respawn here.
        if (charge == 0) return Optional.empty();
        // The charge is lowered only when a full Level is passed in. A unit at 1 drops to 0, and
        // the next lookup finds nothing.
        if (levelReader instanceof Level level) level.setBlock(pos, state.setValue(CHARGE, charge - 1), Block.UPDATE_ALL);
        // The player appears at the bottom centre of the block above the unit, standing on top of
        // it.
        return Optional.of(new ServerPlayer.RespawnPosAngle(Vec3.atBottomCenterOf(pos.above()), orientation));
    }
}
