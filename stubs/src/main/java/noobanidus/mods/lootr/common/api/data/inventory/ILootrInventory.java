// Stand-in for Lootr's ILootrInventory: only what Extractrooms calls.
package noobanidus.mods.lootr.common.api.data.inventory;

import noobanidus.mods.lootr.common.api.data.ILootrInfo;

public interface ILootrInventory {
    ILootrInfo getInfo();
}
