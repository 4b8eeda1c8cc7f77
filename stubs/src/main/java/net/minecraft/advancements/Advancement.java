// Stand-in for Minecraft 1.21.1's Advancement: its announced title and its criteria; only what Extractrooms calls.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.network.chat.Component;

/** title: null when the advancement is not announced in chat; requirements: all groups must have one done criterion. */
public record Advancement(Component title, List<List<String>> requirements) {
}
