// Stand-in for Lootr's ILootrType: only what Extractrooms names.
package noobanidus.mods.lootr.common.api;

public interface ILootrType {
}
