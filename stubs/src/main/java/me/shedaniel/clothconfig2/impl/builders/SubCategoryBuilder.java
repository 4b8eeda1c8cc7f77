// Stand-in for Cloth Config's SubCategoryBuilder: only what Extractrooms calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

public class SubCategoryBuilder {
    private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

    public SubCategoryBuilder setExpanded(boolean expanded) {
        return this;
    }

    public boolean add(AbstractConfigListEntry<?> entry) {
        return entries.add(entry);
    }

    /** The sub category saves by saving each of its entries. */
    public AbstractConfigListEntry<List<AbstractConfigListEntry<?>>> build() {
        return new AbstractConfigListEntry<>(List.copyOf(entries), list -> list.forEach(AbstractConfigListEntry::save));
    }
}
