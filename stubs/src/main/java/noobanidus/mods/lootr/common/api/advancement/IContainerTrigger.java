// Stand-in for Lootr's IContainerTrigger: only what Extractrooms names.
package noobanidus.mods.lootr.common.api.advancement;

public interface IContainerTrigger {
}
