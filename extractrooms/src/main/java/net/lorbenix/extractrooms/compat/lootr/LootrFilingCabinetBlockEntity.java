/*
 * Turns the filing cabinet into a Lootr loot container. The block entity keeps no items of its
 * own: its loot identity (UUID), opened flag, client openers and saved data all live in a
 * SimpleLootrInstance, and the getInfo methods report its loot table, seed, position and dimension
 * to Lootr. Opening and closing run through a ContainerOpenersCounter: startOpen and stopOpen
 * change the opener count, and the counter's callbacks play the cabinet's sounds, set the block's
 * OPEN property and record the first opening. Loading, saving, saving to an item and building
 * client sync tags each handle the parent's data first and then pass through the instance.
 */
package net.lorbenix.extractrooms.compat.lootr;

import java.util.Set;
import java.util.UUID;

import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.extensions.IBlockEntityExtension;

import noobanidus.mods.lootr.common.api.BuiltInLootrTypes;
import noobanidus.mods.lootr.common.api.ILootrType;
import noobanidus.mods.lootr.common.api.advancement.IContainerTrigger;
import noobanidus.mods.lootr.common.api.data.ILootrInfo;
import noobanidus.mods.lootr.common.api.data.LootrBlockType;
import noobanidus.mods.lootr.common.api.data.SimpleLootrInstance;
import noobanidus.mods.lootr.common.api.data.blockentity.ILootrBlockEntity;
import noobanidus.mods.lootr.common.api.data.inventory.ILootrInventory;
import noobanidus.mods.lootr.common.client.ClientHooks;
import noobanidus.mods.lootr.neoforge.block.ModelDataConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LootrFilingCabinetBlockEntity extends net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlockEntity implements ILootrBlockEntity, IBlockEntityExtension {
	/**
	 * Holds the per-container Lootr state; the supplier is called only when the instance needs it,
	 * so getVisualOpeners is read at that moment rather than at construction.
	 */
	protected final SimpleLootrInstance simpleLootrInstance = new SimpleLootrInstance(() -> getVisualOpeners(), 18);

	// Container opener counter for proper open/close behavior
	private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter() {
		@Override
		protected void onOpen(Level level, BlockPos pos, BlockState state) {
			// Only the first opening ever sets the stored flag. markChanged then saves it and
			// flags the Lootr data, and later openings skip that write.
			if (!hasBeenOpened()) {
				simpleLootrInstance.setHasBeenOpened();
				markChanged();
			}
			playSound(state, ModSounds.FILING_CABINET_OPEN.get());
			updateBlockState(state, true);
		}

		@Override
		protected void onClose(Level level, BlockPos pos, BlockState state) {
			playSound(state, ModSounds.FILING_CABINET_CLOSE.get());
			updateBlockState(state, false);
		}

		@Override
		protected void openerCountChanged(Level level, BlockPos pos, BlockState state, int oldCount, int newCount) {
		}

		@Override
		protected boolean isOwnContainer(Player player) {
			// A player counts as an opener only while their open menu is a ChestMenu backed by a
			// Lootr inventory whose info UUID matches this cabinet. Any other menu is not counted
			// when the openers are rechecked.
			if (player.containerMenu instanceof ChestMenu chestMenu) {
				if (chestMenu.getContainer() instanceof ILootrInventory inventory) {
					return inventory.getInfo().getInfoUUID().equals(getInfoUUID());
				}
			}
			return false;
		}
	};

	public LootrFilingCabinetBlockEntity(BlockPos blockPos, BlockState blockState) {
		super(ModBlocks.LOOTR_FILING_CABINET_BE.get(), blockPos, blockState);
	}

	@Override
	public ModelData getModelData() {
		Player player = ClientHooks.getPlayer();
		// The client's player can be null, for example before a world is joined, and then the
		// closed model is used. Otherwise the model reflects whether that player has opened this
		// cabinet, not whether anyone else has.
		if (player != null && this.hasClientOpened(player.getUUID())) {
			return ModelDataConstants.OPENED_MODEL_DATA;
		} else {
			return ModelDataConstants.CLOSED_MODEL_DATA;
		}
	}

	@Override
	public ILootrInfo.LootrInfoType getInfoType() {
		return ILootrInfo.LootrInfoType.CONTAINER_BLOCK_ENTITY;
	}

	@Deprecated
	@Override
	public LootrBlockType getInfoBlockType() {
		return LootrBlockType.BARREL;
	}

	@Override
	public ILootrType getInfoNewType() {
		return BuiltInLootrTypes.BARREL;
	}

	@Override
	public @NotNull UUID getInfoUUID() {
		return simpleLootrInstance.getInfoUUID();
	}

	/**
	 * Reads the block's OPEN property, which shows the physical lid state, not Lootr's per-player
	 * opened record. It is false when the block has no such property.
	 */
	public boolean isPhysicallyOpen() {
		return getBlockState().hasProperty(FilingCabinetBlock.OPEN) &&
				getBlockState().getValue(FilingCabinetBlock.OPEN);
	}

	/**
	 * Items are not kept here, so reads get the instance's empty list and writes through setItems
	 * are dropped. unpackLootTable does nothing, which means the loot table is never rolled into
	 * this entity.
	 */
	@Override
	protected @NotNull NonNullList<ItemStack> getItems() {
		return simpleLootrInstance.getEmptyItemList();
	}

	@Override
	protected void setItems(NonNullList<ItemStack> list) {}

	@Override
	public void unpackLootTable(@Nullable Player player) {}

	public void loadAdditional(CompoundTag compoundTag, HolderLookup.Provider provider) {
		super.loadAdditional(compoundTag, provider);
		// The loot table and seed are read into the parent's fields before the instance loads its
		// own data from the same tag.
		this.tryLoadLootTable(compoundTag);
		this.simpleLootrInstance.loadAdditional(compoundTag, provider);
	}

	@Override
	public void saveToItem(ItemStack itemstack, HolderLookup.Provider provider) {
		// The flag lets the instance's saveAdditional, which super.saveToItem calls, know the data
		// is going onto an item stack. It is cleared straight afterwards so ordinary world saves
		// behave normally.
		this.simpleLootrInstance.setSavingToItem(true);
		super.saveToItem(itemstack, provider);
		this.simpleLootrInstance.setSavingToItem(false);
	}

	protected void saveAdditional(CompoundTag compoundTag, HolderLookup.Provider provider) {
		super.saveAdditional(compoundTag, provider);
		this.trySaveLootTable(compoundTag);
		// The last argument is true only when running on the client side.
		this.simpleLootrInstance.saveAdditional(compoundTag, provider, this.level != null && this.level.isClientSide);
	}

	protected Component getDefaultName() {
		return Component.translatable("container.extractrooms.filing_cabinet");
	}

	protected AbstractContainerMenu createMenu(int i, Inventory inventory) {
		return null;
	}

	public int getContainerSize() {
		return this.simpleLootrInstance.getInfoContainerSize();
	}

	// === Lootr Container Opening Logic ===
	@Override
	public void startOpen(Player player) {
		// Removed block entities and spectators are ignored, so spectators neither trigger sounds
		// nor change the open state.
		if (!this.remove && !player.isSpectator()) {
			// Fire event for server players
			if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
				net.lorbenix.extractrooms.api.ExtractroomsEvents.FilingCabinetOpenEvent event =
					new net.lorbenix.extractrooms.api.ExtractroomsEvents.FilingCabinetOpenEvent(this, serverPlayer);
				net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event);
			}
			// When the count rises from zero, the counter calls onOpen, which records the first
			// opening, plays the open sound and sets OPEN to true.
			this.openersCounter.incrementOpeners(player, this.getLevel(), this.getBlockPos(), this.getBlockState());
			if (this.level != null) {
				this.level.gameEvent(player, GameEvent.CONTAINER_OPEN, this.worldPosition);
			}
		}
	}

	@Override
	public void stopOpen(Player player) {
		if (!this.remove && !player.isSpectator()) {
			this.openersCounter.decrementOpeners(player, this.getLevel(), this.getBlockPos(), this.getBlockState());
			if (this.level != null) {
				this.level.gameEvent(player, GameEvent.CONTAINER_CLOSE, this.worldPosition);
			}
		}
	}

	public void recheckOpen() {
		if (!this.remove) {
			this.openersCounter.recheckOpeners(this.getLevel(), this.getBlockPos(), this.getBlockState());
		}
	}

	protected void updateBlockState(BlockState blockState, boolean open) {
		if (this.level != null) {
			// Get the actual current block state instead of relying on passed state
			// This ensures we get the latest block state with all properties
			BlockState currentState = this.level.getBlockState(this.worldPosition);
			
			if (currentState.hasProperty(FilingCabinetBlock.OPEN)) {
				// UPDATE_ALL notifies neighbours and sends the new state to clients, so every
				// viewer sees the drawer open or close.
				this.level.setBlock(this.worldPosition, currentState.setValue(FilingCabinetBlock.OPEN, open), Block.UPDATE_ALL);
			}
		}
	}

	protected void playSound(BlockState blockState, SoundEvent soundEvent) {
		if (this.level != null) {
			// Adding 0.5 to each axis centres the sound in the block, e.g. a block at (10, 64, -3)
			// plays from (10.5, 64.5, -2.5).
			double x = (double)this.worldPosition.getX() + 0.5;
			double y = (double)this.worldPosition.getY() + 0.5;
			double z = (double)this.worldPosition.getZ() + 0.5;
			// A null player means no one is left out of hearing it. The pitch falls in the range
			// 0.9 to just under 1.0, so repeated openings sound slightly different.
			this.level.playSound(null, x, y, z, soundEvent, SoundSource.BLOCKS, 0.665F, this.level.random.nextFloat() * 0.1F + 0.9F);
		}
	}

	public void markChanged() {
		// setChanged marks the block entity for saving, while markDataChanged also flags the
		// Lootr-side data.
		this.setChanged();
		this.markDataChanged();
	}

	public boolean hasBeenOpened() {
		return this.simpleLootrInstance.hasBeenOpened();
	}

	@Nullable
	public Set<UUID> getClientOpeners() {
		return this.simpleLootrInstance.getClientOpeners();
	}

	public boolean isClientOpened() {
		return this.simpleLootrInstance.isClientOpened();
	}

	public void setClientOpened(boolean clientOpened) {
		this.simpleLootrInstance.setClientOpened(clientOpened);
	}

	@Override
	public @NotNull CompoundTag getUpdateTag(HolderLookup.Provider provider) {
		CompoundTag result = super.getUpdateTag(provider);
		// The instance's data is added to the sync tag, so clients receive the opened state that
		// getModelData reads.
		this.simpleLootrInstance.fillUpdateTag(result, provider, this.level != null && this.level.isClientSide);
		return result;
	}

	@Override
	public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
		// The packet is built from getUpdateTag, so it carries the Lootr data added above.
		return ClientboundBlockEntityDataPacket.create(this, BlockEntity::getUpdateTag);
	}

	public @NotNull BlockPos getInfoPos() {
		return this.getBlockPos();
	}

	public ResourceKey<LootTable> getInfoLootTable() {
		return this.getLootTable();
	}

	@Nullable
	public Component getInfoDisplayName() {
		return this.getDisplayName();
	}

	public @NotNull ResourceKey<Level> getInfoDimension() {
		return this.getLevel().dimension();
	}

	public int getInfoContainerSize() {
		return this.getContainerSize();
	}

	public long getInfoLootSeed() {
		return this.getLootTableSeed();
	}

	@Nullable
	public NonNullList<ItemStack> getInfoReferenceInventory() {
		return this.simpleLootrInstance.getCustomInventory();
	}

	public void setInfoReferenceInventory(NonNullList<ItemStack> reference) {
		this.simpleLootrInstance.setCustomInventory(reference);
	}

	public boolean isInfoReferenceInventory() {
		return this.isInfoReferenceInventoryInternal(this.simpleLootrInstance.isCustomInventory());
	}

	public Level getInfoLevel() {
		return this.getLevel();
	}

	@Nullable
	public IContainerTrigger getTrigger() {
		return null;
	}

	public String getInfoKey() {
		return this.simpleLootrInstance.getInfoKey();
	}

	public int getPhysicalOpenerCount() {
		// Counts players who currently have the cabinet open, not everyone who has ever looted it.
		return this.openersCounter.getOpenerCount();
	}

	public double getParticleYOffset() {
		// Particles spawn 1.1 blocks above the block's position, just over the top face of a
		// full-height block.
		return 1.1;
	}
}
