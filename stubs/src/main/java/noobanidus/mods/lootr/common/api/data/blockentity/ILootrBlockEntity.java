// Stand-in for Lootr's ILootrBlockEntity: only what Extractrooms implements and calls.
package noobanidus.mods.lootr.common.api.data.blockentity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import noobanidus.mods.lootr.common.api.advancement.IContainerTrigger;
import noobanidus.mods.lootr.common.api.data.ILootrInfo;

public interface ILootrBlockEntity extends ILootrInfo {
    void setInfoReferenceInventory(NonNullList<ItemStack> reference);

    IContainerTrigger getTrigger();

    int getPhysicalOpenerCount();

    double getParticleYOffset();

    void markChanged();

    Set<UUID> getClientOpeners();

    boolean isClientOpened();

    void setClientOpened(boolean opened);

    // Lootr keeps the server-side opener list in its saved data; this stand-in has only the synced client list.
    default Set<UUID> getVisualOpeners() {
        return getClientOpeners();
    }

    default boolean hasClientOpened(UUID player) {
        if (isClientOpened()) return true;
        Set<UUID> openers = getVisualOpeners();
        return openers != null && openers.contains(player);
    }

    default void markDataChanged() {
    }

    default boolean isInfoReferenceInventoryInternal(boolean custom) {
        return custom;
    }
}
