/*
 * Stores the cabinet's items and can hold a loot table, and shows them through the standard
 * two-row chest menu. A ContainerOpenersCounter tracks how many players are viewing. The first
 * viewer plays the open sound and sets the block's OPEN state to true; when the last viewer
 * leaves, the close sound plays and OPEN becomes false. The player's open and close calls and the
 * block's scheduled recheck all go through that counter, which is shared state for the drawer.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An 18-slot (two row) cabinet container that slides its drawer OPEN while
 * someone looks inside.
 */
public class FilingCabinetBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * 18 slots equals two chest rows of nine, matching ChestMenu.twoRows below.
     */
    private static final int SIZE = 18;
    /**
     * Empty slots hold ItemStack.EMPTY, never null.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    /**
     * Called by the counter: onOpen only on the change from zero viewers, and onClose only on the
     * change back to zero.
     */
    private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter() {
        @Override
        protected void onOpen(Level level, BlockPos pos, BlockState state) {
            sound(ModSounds.FILING_CABINET_OPEN.get());
            setOpen(true);
        }

        @Override
        protected void onClose(Level level, BlockPos pos, BlockState state) {
            sound(ModSounds.FILING_CABINET_CLOSE.get());
            setOpen(false);
        }

        // Per-viewer count changes need no reaction here; only the first open and last close
        // matter.
        @Override
        protected void openerCountChanged(Level level, BlockPos pos, BlockState state, int oldCount, int newCount) {}

        // During a recheck, a player counts as still viewing only while their open menu is a
        // ChestMenu backed by this exact container, compared by reference.
        @Override
        protected boolean isOwnContainer(Player player) {
            return player.containerMenu instanceof ChestMenu menu && menu.getContainer() == FilingCabinetBlockEntity.this;
        }
    };

    public FilingCabinetBlockEntity(BlockPos pos, BlockState state) {
        // Public constructor used by the block, and fixed to the cabinet's registered block entity
        // type.
        this(ModBlocks.FILING_CABINET_BE.get(), pos, state);
    }

    /**
     * Takes the type as a parameter so a subclass can reuse this logic under its own registered
     * type.
     */
    protected FilingCabinetBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // While an unrolled loot table is attached, only the table is saved and the item list is
        // skipped; items are written once the table has been rolled.
        if (!this.trySaveLootTable(tag)) ContainerHelper.saveAllItems(tag, this.items, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh empty list is built before loading so slots missing from the tag end up empty
        // instead of keeping old stacks.
        this.items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        if (!this.tryLoadLootTable(tag)) ContainerHelper.loadAllItems(tag, this.items, registries);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.extractrooms.filing_cabinet");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // The two-row chest menu has 18 slots and reads and writes this container directly.
        return ChestMenu.twoRows(id, inventory, this);
    }

    @Override
    public void startOpen(Player player) {
        // Spectators and a removed block entity never change the viewer count, so spectating never
        // slides the drawer.
        if (!this.remove && !player.isSpectator()) {
            this.openersCounter.incrementOpeners(player, this.getLevel(), this.getBlockPos(), this.getBlockState());
        }
    }

    @Override
    public void stopOpen(Player player) {
        if (!this.remove && !player.isSpectator()) {
            // Mirrors startOpen so that increments and decrements stay paired for the same
            // players.
            this.openersCounter.decrementOpeners(player, this.getLevel(), this.getBlockPos(), this.getBlockState());
        }
    }

    /** Called from the block's scheduled tick: closes the drawer once nobody has it open. */
    public void recheckOpen() {
        if (!this.remove) {
            this.openersCounter.recheckOpeners(this.getLevel(), this.getBlockPos(), this.getBlockState());
        }
    }

    /**
     * Re-reads the current state and checks for the OPEN property, so nothing is written if the
     * block at this position has already become something else.
     */
    private void setOpen(boolean open) {
        BlockState state = this.level.getBlockState(this.worldPosition);
        if (state.hasProperty(FilingCabinetBlock.OPEN)) {
            // UPDATE_ALL notifies neighbours and sends the new state to clients, so they see the
            // drawer move.
            this.level.setBlock(this.worldPosition, state.setValue(FilingCabinetBlock.OPEN, open), Block.UPDATE_ALL);
        }
    }

    private void sound(SoundEvent sound) {
        // Volume 0.665, with pitch drawn from 0.9 up to just under 1.0 so that repeated opens
        // sound slightly different.
        this.level.playSound(null, this.worldPosition, sound, SoundSource.BLOCKS, 0.665F,
                this.level.random.nextFloat() * 0.1F + 0.9F);
    }
}
