// Stand-in for Minecraft 1.21.1's PlayerAdvancements: the criteria a player has done; only what Extractrooms calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, Set<String>> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    /** Grants the criterion; when that completes the advancement, it is announced as in the game. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        if (advancement.value().requirements().stream().noneMatch(g -> g.contains(criterion))) return false;
        boolean wasDone = isDone(advancement);
        if (!progress.computeIfAbsent(advancement.id(), k -> new HashSet<>()).add(criterion)) return false;
        if (wasDone || !isDone(advancement)) return true;
        player.advancementDone(advancement);
        // The game also grants the advancement's rewards, announces only while the
        // announceAdvancements game rule is on, and uses a translatable message; this stub sends
        // fixed English text.
        if (advancement.value().title() != null) {
            player.server.getPlayerList().broadcastSystemMessage(Component.literal(player.getName().getString() + " has made the advancement ")
                    .append(Component.literal("[").append(advancement.value().title()).append("]").withStyle(ChatFormatting.GREEN)), false);
        }
        return true;
    }

    public boolean isDone(AdvancementHolder advancement) {
        Set<String> done = progress.getOrDefault(advancement.id(), Set.of());
        return advancement.value().requirements().stream().allMatch(g -> g.stream().anyMatch(done::contains));
    }
}
