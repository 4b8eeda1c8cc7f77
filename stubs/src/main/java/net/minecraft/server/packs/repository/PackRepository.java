// Stand-in for Minecraft 1.21.1's PackRepository: only what Extractrooms calls.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
    private final List<String> selected = new ArrayList<>();

    /**
     * Unknown ids are kept here, while Minecraft leaves them out.
     */
    public void setSelected(Collection<String> ids) {
        List<String> copy = List.copyOf(ids);
        selected.clear();
        selected.addAll(copy);
    }

    public Collection<String> getSelectedIds() { return List.copyOf(selected); }
}
