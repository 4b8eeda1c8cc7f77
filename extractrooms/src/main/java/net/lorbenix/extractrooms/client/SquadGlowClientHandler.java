/*
 * Tracks on the client which players belong to the local player's squad and whether the local
 * player is holding a Temporal Compass. A tick handler refreshes the compass flag at the end of
 * each client tick. isGlowingTeammate needs both a listed member and that cached flag, so
 * teammates glow only while the compass is held. isSquadTeammate checks membership alone. The
 * local player never counts as a teammate.
 */
package net.lorbenix.extractrooms.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "extractrooms", value = Dist.CLIENT)
public class SquadGlowClientHandler {

    private static final Set<UUID> squadMembers = new HashSet<>();

    private static final String SQUAD_TEAM_NAME = "extractrooms_squad";

    /**
     * Replaces the whole membership, and duplicate ids collapse into one entry.
     */
    public static void setSquadMembers(List<UUID> members) {
        squadMembers.clear();
        squadMembers.addAll(members);
    }

    public static void clearSquad() {
        squadMembers.clear();
    }

    /**
     * Written once per client tick and read by the glow check, so the check never inspects held
     * items itself.
     */
    private static volatile boolean holdingCompassCached = false;

    public static boolean isSquadTeammate(UUID id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        // The local player's own id is excluded even if it appears in the set.
        return !id.equals(mc.player.getUUID()) && squadMembers.contains(id);
    }

    public static boolean isGlowingTeammate(UUID id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        // Only show glow while the local player holds the compass
        if (!holdingCompassCached) return false;
        return !id.equals(mc.player.getUUID()) && squadMembers.contains(id);
    }

    // True if the player holds a Temporal Compass in the main hand or offhand.
    public static boolean isHoldingCompass(Player player) {
        // A null player counts as not holding the compass; otherwise either hand is enough.
        if (player == null) return false;
        return player.getMainHandItem().getItem() instanceof TemporalCompassItem
                || player.getOffhandItem().getItem() instanceof TemporalCompassItem;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player or level, the flag resets to false so no teammate glows.
        if (mc.player == null || mc.level == null) {
            holdingCompassCached = false;
            return;
        }
        // Cache held item state for rendering
        holdingCompassCached = isHoldingCompass(mc.player);
    }
}
