// Stand-in for NeoForge 21.1's FluidUtil: only what Extractrooms calls.
package net.neoforged.neoforge.fluids;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public class FluidUtil {
    /** Empties a held bucket into the handler or fills an empty one from it; true if a bucketful moved. */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.getItemInHand(hand);
        boolean server = !player.level().isClientSide();
        if (held.is(Items.BUCKET)) {
            FluidStack drained = handler.drain(FluidType.BUCKET_VOLUME, FluidAction.SIMULATE);
            Item filled = drained.getFluid().getBucket();
            if (drained.getAmount() < FluidType.BUCKET_VOLUME || filled == Items.AIR
                    || !FluidStack.isSameFluidSameComponents(drained, new FluidStack(drained.getFluid(), drained.getAmount()))) return false;
            if (server) {
                handler.drain(FluidType.BUCKET_VOLUME, FluidAction.EXECUTE);
                player.setItemInHand(hand, ItemUtils.createFilledResult(held, player, new ItemStack(filled)));
                playSound(player, drained, true);
            }
            return true;
        }
        if (held.getItem() instanceof BucketItem bucket && bucket.content != Fluids.EMPTY) {
            FluidStack poured = new FluidStack(bucket.content, FluidType.BUCKET_VOLUME);
            if (handler.fill(poured, FluidAction.SIMULATE) < FluidType.BUCKET_VOLUME) return false;
            if (server) {
                handler.fill(poured, FluidAction.EXECUTE);
                if (!player.isCreative()) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
                playSound(player, poured, false);
            }
            return true;
        }
        return false;
    }

    private static void playSound(Player player, FluidStack fluid, boolean fill) {
        SoundEvent sound = fluid.getFluid().getFluidType().getSound(fill ? SoundActions.BUCKET_FILL : SoundActions.BUCKET_EMPTY);
        if (sound != null) player.level().playSound(null, player.blockPosition(), sound, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
