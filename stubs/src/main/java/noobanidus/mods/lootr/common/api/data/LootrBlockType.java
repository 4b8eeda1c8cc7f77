// Stand-in for Lootr's LootrBlockType: only what Extractrooms calls.
package noobanidus.mods.lootr.common.api.data;

public enum LootrBlockType {
    BARREL
}
