/*
 * Tracks a respawn unit's charge progress and a rolling memory of consumed item ids, and uses that
 * memory to refuse recently used item types. On the client it also drives a fading, rotating item
 * carousel. The server-side mutators (resetProgress, addProgress, recordItemConsumption) change
 * state and then call syncAndSave, which marks the block for saving and pushes a block update.
 * getUpdateTag reuses saveAdditional, so clients receive the same counters and history that are
 * written to disk. clientTick eases the alpha toward its target, refreshes the carousel from the
 * nearest player within 8 blocks and turns toward that player.
 */
package net.lorbenix.extractrooms.blocks.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LiminalRespawnUnitBlockEntity extends BlockEntity {
    // --- CONSUMPTION & MEMORY ---
    private int itemsGivenForCurrentCharge = 0;
    /**
     * Counts consumptions since the history was last wiped, separately from charge progress;
     * recordItemConsumption resets it to zero on reaching the configured reset count.
     */
    private int totalItemsGiven = 0;
    /**
     * Consumed item ids, oldest first; canAcceptItem scans only the newest entries.
     */
    private final List<ResourceLocation> consumedHistory = new ArrayList<>();

    // --- VISUAL STATE (CAROUSEL) ---
    private float displayAlpha = 1.0f;
    /**
     * Previous tick's alpha, kept so getDisplayAlpha can interpolate between ticks.
     */
    private float prevDisplayAlpha = 1.0f;
    /**
     * 1 means shown and 0 means hidden; clientTick moves displayAlpha toward this value a step at
     * a time.
     */
    private float targetAlpha = 1.0f;
    /**
     * While true, updateCarouselState leaves targetAlpha alone instead of recomputing it.
     */
    private boolean isRejectedHiding = false;
    private ItemStack rejectedItem = ItemStack.EMPTY;
    /**
     * Fallback returned by getCarouselItem when the carousel list is empty.
     */
    private ItemStack lastDisplayedItem = ItemStack.EMPTY;

    /**
     * -99 is never a real slot id (hotbar index, -1 or -2), so the first updateCarouselState call
     * always counts as a slot change.
     */
    private int lastSelectedSlot = -99;
    private Item lastHeldItem = null;
    private long slotChangeTimestamp = 0;
    private final List<ItemStack> cachedCarouselItems = new ArrayList<>();
    private int lastInventoryChangeCount = -1;

    // --- ROTATION ---
    public float tRot, rot, oRot, time;

    public LiminalRespawnUnitBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.LIMINAL_RESPAWN_UNIT_BE.get(), pos, blockState);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, LiminalRespawnUnitBlockEntity be) {
        be.prevDisplayAlpha = be.displayAlpha;
        if (be.displayAlpha < be.targetAlpha) {
            // Fades in by 0.08 and out by 0.06 per tick: from 0 to 1 takes 13 ticks, because 12
            // steps reach 0.96 and the 13th clamps to 1, while from 1 to 0 takes 17 ticks.
            be.displayAlpha = Math.min(be.targetAlpha, be.displayAlpha + 0.08f);
        } else if (be.displayAlpha > be.targetAlpha) {
            be.displayAlpha = Math.max(be.targetAlpha, be.displayAlpha - 0.06f);
        }

        Player player = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 8.0, false);

        if (player != null) {
            be.updateCarouselState(player);
        }

        // Rotation Logic
        be.oRot = be.rot;
        if (player != null) {
            double dx = player.getX() - (pos.getX() + 0.5);
            double dz = player.getZ() - (pos.getZ() + 0.5);
            // atan2(dx, dz) gives the horizontal angle toward the player; with no player, the
            // target drifts 0.02 rad per tick, so the unit spins slowly when idle.
            be.tRot = (float) Mth.atan2(dx, dz);
        } else {
            be.tRot += 0.02f;
        }

        while (be.rot >= (float)Math.PI) be.rot -= (float)Math.PI * 2F;
        while (be.rot < -(float)Math.PI) be.rot += (float)Math.PI * 2F;
        while (be.tRot >= (float)Math.PI) be.tRot -= (float)Math.PI * 2F;
        while (be.tRot < -(float)Math.PI) be.tRot += (float)Math.PI * 2F;

        float dRot;
        // Wraps the difference into [-π, π) so the turn goes the short way: tRot 3.0 and rot -3.0
        // give a raw 6.0, which becomes about -0.28.
        for (dRot = be.tRot - be.rot; dRot >= (float)Math.PI; dRot -= (float)Math.PI * 2F){}
        for (; dRot < -(float)Math.PI; dRot += (float)Math.PI * 2F){}
        // Covers 16% of the remaining angle each tick, so the turn eases out.
        be.rot += dRot * 0.16f;
        be.time += 1.0f;
    }

    /**
     * Shows the rejected item at full opacity and restarts the carousel timer. The item is passed
     * as the held stack, so it becomes carousel entry 0. On the client it falls back to the local
     * player when no one is within 8 blocks; with no player at all, the carousel holds only this
     * item.
     */
    public void triggerRejectAnimation(ItemStack item) {
        this.rejectedItem = item.copy();
        this.lastDisplayedItem = item.copy();
        this.displayAlpha = 1.0f;
        this.prevDisplayAlpha = 1.0f;
        this.targetAlpha = 1.0f;
        this.isRejectedHiding = false;
        // Resetting the timestamp makes index 0, the rejected item, show first and restarts the
        // 2.5 s fade delay.
        this.slotChangeTimestamp = System.currentTimeMillis();

        Player player = null;
        if (this.level != null) {
            player = this.level.getNearestPlayer(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, 8.0, false);
        }
        if (player == null && this.level != null && this.level.isClientSide()) {
            player = net.lorbenix.extractrooms.client.ClientPlayerHelper.getLocalPlayer();
        }
        if (player != null) {
            rebuildCarouselItems(player, item);
        } else {
            this.cachedCarouselItems.clear();
            this.cachedCarouselItems.add(item.copyWithCount(1));
        }
    }

    public void triggerRejectAnimation(Item item) { triggerRejectAnimation(new ItemStack(item)); }
    public boolean isRejectedHiding() { return this.isRejectedHiding; }
    public ItemStack getRejectedItem() { return this.rejectedItem; }
    /**
     * Blends the previous and current tick alpha by partialTick, clamped to [0, 1].
     */
    public float getDisplayAlpha(float partialTick) { return Mth.clamp(Mth.lerp(partialTick, this.prevDisplayAlpha, this.displayAlpha), 0.0f, 1.0f); }

    // Only updates cached slots when something actually changes to preserve slideshow cycling
    public void updateCarouselState(Player player) {
        ItemStack held = player.getMainHandItem();
        int currentSlot;
        Item currentHeldItem;

        // Detect the held item, falling back to the offhand
        if (!held.isEmpty()) {
            currentSlot = player.getInventory().selected;
            currentHeldItem = held.getItem();
        } else {
            ItemStack offhand = player.getOffhandItem();
            if (!offhand.isEmpty()) {
                held = offhand;
                currentSlot = -2; // Offhand tracking ID
                currentHeldItem = offhand.getItem();
            } else {
                // -1 marks that both hands are empty.
                currentSlot = -1;
                currentHeldItem = null;
            }
        }

        int inventoryChanges = player.getInventory().getTimesChanged();
        // Items are compared by identity, so count changes on the same item are caught only
        // through the inventory change counter below.
        boolean slotOrItemChanged = currentSlot != lastSelectedSlot || currentHeldItem != lastHeldItem;
        boolean inventoryChanged = inventoryChanges != lastInventoryChangeCount;

        // An inventory-only change rebuilds the list but keeps the timestamp, so cycling
        // continues; a slot or item change also restarts the timer and clears the reject state.
        if (slotOrItemChanged || inventoryChanged) {
            lastSelectedSlot = currentSlot;
            lastHeldItem = currentHeldItem;
            lastInventoryChangeCount = inventoryChanges;
            if (slotOrItemChanged) {
                slotChangeTimestamp = System.currentTimeMillis();
                isRejectedHiding = false;
                rejectedItem = ItemStack.EMPTY;
                targetAlpha = 1.0f;
            }
            rebuildCarouselItems(player, held);
        }

        if (!isRejectedHiding) {
            // The held item only counts as valid when it meets the configured minimum stack size
            int minAmount = Config.RESPAWN_UNIT_MIN_ITEM_AMOUNT.get();
            // The held stack is always placed first in the carousel, even when it fails these
            // checks, so validity has to be tested again here.
            boolean isHeldValid = !held.isEmpty() && canAcceptItem(held.getItem()) && held.getCount() >= minAmount;

            if (held.isEmpty()) {
                // When empty-handed, fully hide only if no valid item exists in the inventory
                if (cachedCarouselItems.isEmpty()) {
                    targetAlpha = 0.0f;
                } else {
                    targetAlpha = 1.0f;
                }
            } else if (!isHeldValid) {
                // Invalid held item: keep showing while other entries exist, otherwise fade out after a delay
                if (cachedCarouselItems.size() > 1) {
                    targetAlpha = 1.0f;
                } else {
                    // Clamped at zero so a clock that steps backward cannot give a negative
                    // elapsed time.
                    long elapsed = Math.max(0, System.currentTimeMillis() - slotChangeTimestamp);
                    if (elapsed >= 2500) { // 2.5 seconds delay
                        targetAlpha = 0.0f;
                    } else {
                        targetAlpha = 1.0f;
                    }
                }
            } else {
                targetAlpha = 1.0f;
            }
        }
    }

    /**
     * Runs the change detection first, then picks an entry by time: with 3 entries and 4000 ms
     * elapsed, 4000/1500 = 2 selects the third; at 4500 ms, 3 % 3 wraps back to the first.
     */
    public ItemStack getCarouselItem(Player player) {
        updateCarouselState(player);
        if (cachedCarouselItems.isEmpty()) return lastDisplayedItem;
        // Cycle through items based on time elapsed since the last slot change
        long elapsed = Math.max(0, System.currentTimeMillis() - slotChangeTimestamp);
        int index = (int) ((elapsed / 1500) % cachedCarouselItems.size());
        ItemStack item = cachedCarouselItems.get(index);
        // Non-empty picks are remembered for the empty-carousel fallback.
        if (!item.isEmpty()) lastDisplayedItem = item.copy();
        return item;
    }

    /**
     * Scans every slot the inventory reports and keeps a count-1 copy of the first stack of each
     * acceptable item type that meets the minimum amount.
     */
    private void rebuildCarouselItems(Player player, ItemStack held) {
        cachedCarouselItems.clear();
        int minAmount = Config.RESPAWN_UNIT_MIN_ITEM_AMOUNT.get();
        Set<Item> seenItems = new HashSet<>();
        List<ItemStack> otherValidItems = new ArrayList<>();

        int containerSize = player.getInventory().getContainerSize();
        for (int i = 0; i < containerSize; i++) {
            ItemStack stack = player.getInventory().getItem(i);

            // Collect one entry per acceptable item type that meets the minimum stack size
            if (!stack.isEmpty() && stack.getCount() >= minAmount) {
                if (canAcceptItem(stack.getItem()) && seenItems.add(stack.getItem())) {
                    otherValidItems.add(stack.copyWithCount(1));
                }
            }
        }

        if (!held.isEmpty()) {
            // The held item goes first, followed by the other valid items in random order
            otherValidItems.removeIf(other -> other.is(held.getItem()));
            // The order is reshuffled on every rebuild, so any inventory change reorders the
            // cycle.
            Collections.shuffle(otherValidItems);
            cachedCarouselItems.add(held.copyWithCount(1));
            cachedCarouselItems.addAll(otherValidItems);
        } else {
            Collections.shuffle(otherValidItems);
            cachedCarouselItems.addAll(otherValidItems);
        }
    }

    public int getItemsGivenForCurrentCharge() { return itemsGivenForCurrentCharge; }

    public void resetProgress() {
        this.itemsGivenForCurrentCharge = 0;
        syncAndSave();
    }

    /**
     * The count is added as given, with no bounds check.
     */
    public void addProgress(int count) {
        this.itemsGivenForCurrentCharge += count;
        syncAndSave();
    }

    /**
     * With duplicates allowed or a non-positive memory size, every item passes; otherwise only the
     * newest memorySize ids are checked, e.g. memory 3 and history [a,b,c,d,e] checks c, d and e,
     * so a is accepted again.
     */
    public boolean canAcceptItem(Item item) {
        if (Config.RESPAWN_UNIT_ALLOW_DUPLICATES.get()) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        int memorySize = Config.RESPAWN_UNIT_MEMORY_SIZE.get();

        // A non-positive memory size disables the duplicate check
        if (memorySize <= 0) {
            return true;
        }

        // Only the most recent memorySize entries are checked
        int start = Math.max(0, consumedHistory.size() - memorySize);
        for (int i = start; i < consumedHistory.size(); i++) {
            if (consumedHistory.get(i).equals(id)) return false;
        }
        return true;
    }

    public void recordItemConsumption(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        consumedHistory.add(id);
        this.totalItemsGiven++;

        int resetThreshold = Config.RESPAWN_UNIT_MEMORY_RESET_COUNT.get();
        // With a reset count of 10, the tenth recorded consumption clears both the history and the
        // counter.
        if (this.totalItemsGiven >= resetThreshold) {
            consumedHistory.clear();
            this.totalItemsGiven = 0;
        } else {
            // Trim the oldest entries down to the configured memory size
            int memorySize = Config.RESPAWN_UNIT_MEMORY_SIZE.get();
            // With a non-positive memory size, the history is never trimmed and grows until the
            // reset count wipes it.
            while (consumedHistory.size() > memorySize && memorySize > 0) {
                consumedHistory.remove(0);
            }
        }
        syncAndSave();
    }

    private void syncAndSave() {
        setChanged();
        if (level != null && !level.isClientSide) {
            // On the server, this makes clients receive getUpdatePacket, which carries the
            // getUpdateTag data.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Sending the full saved state lets canAcceptItem on the client see the same history when
        // it filters carousel items.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("ItemsGiven", itemsGivenForCurrentCharge);
        tag.putInt("TotalItemsGiven", totalItemsGiven);
        ListTag list = new ListTag();
        for (ResourceLocation id : consumedHistory) list.add(StringTag.valueOf(id.toString()));
        tag.put("ConsumedHistory", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, so older or blank tags start with no progress.
        itemsGivenForCurrentCharge = tag.getInt("ItemsGiven");
        totalItemsGiven = tag.getInt("TotalItemsGiven");
        consumedHistory.clear();
        ListTag list = tag.getList("ConsumedHistory", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            // Entries that fail to parse are skipped rather than failing the whole load.
            ResourceLocation loc = ResourceLocation.tryParse(list.getString(i));
            if (loc != null) consumedHistory.add(loc);
        }
    }
}
