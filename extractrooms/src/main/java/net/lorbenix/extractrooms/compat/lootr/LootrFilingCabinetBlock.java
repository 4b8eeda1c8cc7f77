/*
 * Filing cabinet variant whose block entity is the Lootr cabinet entity. On right-click, on the
 * server and for non-spectators, it hands opening over to Lootr with that block entity as the
 * provider. Its codec rebuilds it from block properties alone.
 */
package net.lorbenix.extractrooms.compat.lootr;

import com.mojang.serialization.MapCodec;

import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import noobanidus.mods.lootr.common.api.LootrAPI;

/**
 * The filing cabinet Lootr swaps in: per-player loot, opened through Lootr.
 */
public class LootrFilingCabinetBlock extends FilingCabinetBlock {
    /**
     * Built from the properties constructor and returned by codec(), so the block serialises as
     * this class rather than the base cabinet.
     */
    public static final MapCodec<LootrFilingCabinetBlock> CODEC = simpleCodec(LootrFilingCabinetBlock::new);

    public LootrFilingCabinetBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LootrFilingCabinetBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Opens only for a server-side player who is not spectating, and only when the block
        // entity at this position is the Lootr one; otherwise nothing opens.
        if (player instanceof ServerPlayer sp && !sp.isSpectator()
                && level.getBlockEntity(pos) instanceof LootrFilingCabinetBlockEntity cabinet) {
            LootrAPI.handleProviderOpen(cabinet, sp);
        }
        // Success is returned in every case, SUCCESS on the client and CONSUME on the server, so
        // the hand swings even when nothing opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
