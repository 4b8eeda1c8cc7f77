// Stand-in for Lootr's ILootrInfo: only what Extractrooms implements.
package noobanidus.mods.lootr.common.api.data;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import noobanidus.mods.lootr.common.api.ILootrType;

public interface ILootrInfo {
    LootrInfoType getInfoType();

    @Deprecated
    LootrBlockType getInfoBlockType();

    ILootrType getInfoNewType();

    UUID getInfoUUID();

    String getInfoKey();

    boolean hasBeenOpened();

    BlockPos getInfoPos();

    Component getInfoDisplayName();

    ResourceKey<Level> getInfoDimension();

    int getInfoContainerSize();

    NonNullList<ItemStack> getInfoReferenceInventory();

    boolean isInfoReferenceInventory();

    ResourceKey<LootTable> getInfoLootTable();

    long getInfoLootSeed();

    Level getInfoLevel();

    /**
     * Lootr's enum also lists entity containers; this stub has only the block-entity value.
     */
    enum LootrInfoType {
        CONTAINER_BLOCK_ENTITY
    }
}
