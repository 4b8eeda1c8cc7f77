/*
 * Keeps an append-only list of sections per creative tab key, created on first registration and
 * filled in call order; tabs never registered read as an immutable empty list.
 */
package net.lorbenix.milkywaylib.client.creativetab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

/** Sections per creative tab. Plain data, safe on both sides. */
public final class TabSectionRegistry {
    private static final Map<ResourceKey<CreativeModeTab>, List<CreativeTabSection>> SECTIONS = new ConcurrentHashMap<>();

    private TabSectionRegistry() {}

    public static void registerSections(ResourceKey<CreativeModeTab> tab, CreativeTabSection... sections) {
        SECTIONS.computeIfAbsent(tab, k -> new ArrayList<>()).addAll(Arrays.asList(sections));
    }

    public static List<CreativeTabSection> getSections(ResourceKey<CreativeModeTab> tab) {
        // Hands back the stored list itself, so later registrations for the same tab show up in
        // it.
        return SECTIONS.getOrDefault(tab, List.of());
    }
}
