// Stand-in for Lootr's SimpleLootrInstance: only what Extractrooms calls.
package noobanidus.mods.lootr.common.api.data;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class SimpleLootrInstance {
    private final Supplier<Set<UUID>> visualOpeners;
    private final int size;
    private final Set<UUID> clientOpeners = new HashSet<>();
    private UUID infoId;
    private boolean hasBeenOpened;
    private boolean savingToItem;
    private boolean clientOpened;
    private NonNullList<ItemStack> customInventory;

    public SimpleLootrInstance(Supplier<Set<UUID>> visualOpeners, int size) {
        this.visualOpeners = visualOpeners;
        this.size = size;
    }

    public UUID getInfoUUID() {
        if (infoId == null) infoId = UUID.randomUUID();
        return infoId;
    }

    public String getInfoKey() {
        String id = getInfoUUID().toString();
        return "lootr/" + id.charAt(0) + "/" + id.substring(0, 2) + "/" + id;
    }

    public void setHasBeenOpened() {
        hasBeenOpened = true;
    }

    public boolean hasBeenOpened() {
        return hasBeenOpened;
    }

    public NonNullList<ItemStack> getEmptyItemList() {
        return NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public int getInfoContainerSize() {
        return size;
    }

    public void setSavingToItem(boolean savingToItem) {
        this.savingToItem = savingToItem;
    }

    public Set<UUID> getClientOpeners() {
        return clientOpeners;
    }

    public boolean isClientOpened() {
        return clientOpened;
    }

    public void setClientOpened(boolean clientOpened) {
        this.clientOpened = clientOpened;
    }

    public NonNullList<ItemStack> getCustomInventory() {
        return customInventory;
    }

    public void setCustomInventory(NonNullList<ItemStack> customInventory) {
        this.customInventory = customInventory;
    }

    public boolean isCustomInventory() {
        return customInventory != null;
    }

    public void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        if (tag.hasUUID("LootrId")) infoId = tag.getUUID("LootrId");
        hasBeenOpened = tag.getBoolean("LootrHasBeenOpened");
        if (tag.contains("LootrOpeners")) {
            clientOpeners.clear();
            CompoundTag openers = tag.getCompound("LootrOpeners");
            for (String key : openers.getAllKeys()) clientOpeners.add(openers.getUUID(key));
        }
    }

    public void saveAdditional(CompoundTag tag, HolderLookup.Provider provider, boolean isClientSide) {
        if (!savingToItem && !isClientSide) tag.putUUID("LootrId", getInfoUUID());
        tag.putBoolean("LootrHasBeenOpened", hasBeenOpened);
    }

    public void fillUpdateTag(CompoundTag tag, HolderLookup.Provider provider, boolean isClientSide) {
        if (isClientSide) return;
        tag.putUUID("LootrId", getInfoUUID());
        Set<UUID> openers = visualOpeners.get();
        CompoundTag list = new CompoundTag();
        int i = 0;
        if (openers != null) for (UUID id : openers) list.putUUID(Integer.toString(i++), id);
        tag.put("LootrOpeners", list);
    }
}
