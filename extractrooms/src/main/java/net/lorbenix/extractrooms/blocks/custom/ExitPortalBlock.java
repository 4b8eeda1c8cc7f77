/*
 * Creates an exit portal block that carries a block entity and reacts to what stands inside it.
 * When a non-spectator server player is inside, it passes that player and the block position to
 * ExitPortalBlockEntity.handlePlayerExit. Every other entity, and the client-side copy of any
 * player, is ignored.
 */
package net.lorbenix.extractrooms.blocks.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The exit of an exit room. Has no collision; a player walking into it
 * escapes the Backrooms. Drawn by ExitPortalRenderer.
 */
public class ExitPortalBlock extends BaseEntityBlock {
    public static final MapCodec<ExitPortalBlock> CODEC = simpleCodec(ExitPortalBlock::new);

    public ExitPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each portal gets its own block entity, which the exit handling and the renderer work
        // with.
        return new ExitPortalBlockEntity(pos, state);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // entityInside runs on both sides; matching ServerPlayer limits the exit to the server,
        // and spectators can pass through without triggering it.
        if (entity instanceof ServerPlayer sp && !sp.isSpectator()) {
            ExitPortalBlockEntity.handlePlayerExit(sp, pos);
        }
    }
}
