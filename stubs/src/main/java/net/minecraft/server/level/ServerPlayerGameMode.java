// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode: only what Extractrooms calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        return true;
    }


    /** A right click on a block: the event, the block's use with the held item, then without it (both skipped by a sneaking player holding something), then the item's use on the block. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos())).isCanceled()) return InteractionResult.PASS;
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!player.isShiftKeyDown() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            ItemInteractionResult used = state.useItemOn(stack, level, player, hand, hit);
            if (used != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) return used.result();
            InteractionResult r = hand == InteractionHand.MAIN_HAND ? state.useWithoutItem(level, player, hit) : InteractionResult.PASS;
            if (r != InteractionResult.PASS) return r;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /** A block broken by the player, once mining is done: NeoForge's BreakEvent, the block's playerWillDestroy, its removal, then (not in creative) its drops when the hand may harvest it. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState destroyed = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
        // there are no tools here: a block that needs the right tool drops nothing, as from a bare hand
        if (removed && !player.isCreative() && !destroyed.getBlock().properties().requiresCorrectToolForDrops)
            destroyed.getBlock().playerDestroy(level, player, pos, destroyed, blockEntity, player.getMainHandItem().copy());
        return removed;
    }

    /** A right click in the air: the event, then the item's use; the hand gets what the use returns. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> r = stack.use(level, player, hand);
        if (r.getObject() != stack) player.setItemInHand(hand, r.getObject());
        return r.getResult();
    }
}
