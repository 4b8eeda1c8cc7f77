package net.lorbenix.milkywaylib.client.creativetab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** Item groups per creative tab. Plain data, safe on both sides. */
public final class CreativeItemGroupRegistry {
    private static final Map<ResourceKey<CreativeModeTab>, List<CreativeItemGroup>> GROUPS = new ConcurrentHashMap<>();

    private CreativeItemGroupRegistry() {}

    public static void registerGroup(ResourceKey<CreativeModeTab> tab, CreativeItemGroup group) {
        GROUPS.computeIfAbsent(tab, k -> new ArrayList<>()).add(group);
    }

    /**
     * The tab's entries as the grid shows them: each group collapses into one entry (its first member,
     * standing for the group) unless it is the {@code expanded} one.
     */
    public static List<ItemStack> collapse(ResourceKey<CreativeModeTab> tab, List<ItemStack> entries, CreativeItemGroup expanded) {
        List<CreativeItemGroup> groups = GROUPS.getOrDefault(tab, List.of());
        List<CreativeItemGroup> shown = new ArrayList<>();
        List<ItemStack> out = new ArrayList<>();
        outer:
        for (ItemStack stack : entries) {
            for (CreativeItemGroup group : groups) {
                if (group != expanded && group.contains(stack.getItem())) {
                    if (!shown.contains(group)) {
                        shown.add(group);
                        out.add(stack);
                    }
                    continue outer;
                }
            }
            out.add(stack);
        }
        return out;
    }
}
