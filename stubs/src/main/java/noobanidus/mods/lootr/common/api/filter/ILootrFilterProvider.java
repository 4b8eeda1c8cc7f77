// Stand-in for Lootr's ILootrFilterProvider (a ServiceLoader service): only what Extractrooms implements.
package noobanidus.mods.lootr.common.api.filter;

import java.util.List;

public interface ILootrFilterProvider {
    List<ILootrFilter> getFilters();
}
