// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode: only what Extractrooms calls.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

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


    /** A right click on a block: the event, the block's use with the held item, then without it, then the item's use on the block. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos())).isCanceled()) return InteractionResult.PASS;
        BlockState state = level.getBlockState(hit.getBlockPos());
        ItemInteractionResult used = state.useItemOn(stack, level, player, hand, hit);
        if (used != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) return used.result();
        InteractionResult r = hand == InteractionHand.MAIN_HAND ? state.useWithoutItem(level, player, hit) : InteractionResult.PASS;
        return r != InteractionResult.PASS || stack.isEmpty() ? r : stack.getItem().useOn(new UseOnContext(player, hand, hit));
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
