package net.lorbenix.extractrooms.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.milkywaylib.network.SquadStatusPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Renders squad member health bars in the HUD.
 * Each teammate gets one row: name + heart-bar (or a single heart and health text in compact mode).
 * Heart icons blink when the member takes damage.
 * Member data comes from {@link SquadStatusPacket}.
 */
@EventBusSubscriber(modid = "extractrooms", value = Dist.CLIENT)
public class SquadHudRenderer {

    private static List<SquadStatusPacket.MemberStatus> lastStatuses = Collections.emptyList();

    private static class HealthState {
        float lastHealth;   // previous actual health — used to detect drops
        float blinkHealth;  // health at the time of last damage (before drop), used for blink display
        long bobTick = -10L;

        HealthState(float h) { lastHealth = h; blinkHealth = h; }
    }

    private static final Map<UUID, HealthState> healthStates = new HashMap<>();

    /** A dead member's name + max hearts, shown after they're removed from squad. */
    private record DeadEntry(String name, float maxHealth) {}
    /** Members who dropped out of the squad status. Displayed greyed out until cleared. */
    private static final Map<UUID, DeadEntry> deadMembers = new LinkedHashMap<>();

    public static void setStatuses(List<SquadStatusPacket.MemberStatus> statuses) {
        Minecraft mc = Minecraft.getInstance();
        UUID self = mc.player != null ? mc.player.getUUID() : null;

        Set<UUID> incoming = statuses.stream()
                .map(SquadStatusPacket.MemberStatus::id)
                .collect(Collectors.toSet());

        // Detect who left: was in lastStatuses but not anymore, and wasn't the local player.
        for (SquadStatusPacket.MemberStatus old : lastStatuses) {
            // The local player is never recorded as dead. When there is no player, self is null
            // and every missing member is recorded.
            if (!incoming.contains(old.id()) && !old.id().equals(self)) {
                deadMembers.put(old.id(), new DeadEntry(old.name(), old.maxHealth()));
            }
        }
        // Re-joined teammates are no longer dead.
        deadMembers.keySet().removeAll(incoming);

        // Kept as the previous snapshot that the next call compares against to find who left.
        lastStatuses = statuses;
        // States of members who left are dropped, so a member who rejoins starts with fresh health
        // tracking.
        healthStates.keySet().retainAll(incoming);
    }

    public static void clear() {
        lastStatuses = Collections.emptyList();
        healthStates.clear();
        deadMembers.clear();
    }

    // Containers (the outline of an empty heart slot) use _blinking versions while the member takes damage
    private static final ResourceLocation HEART_CONTAINER          = ResourceLocation.withDefaultNamespace("hud/heart/container");
    private static final ResourceLocation HEART_CONTAINER_BLINKING = ResourceLocation.withDefaultNamespace("hud/heart/container_blinking");

    // Filled hearts use _blinking versions during blink too (same sprite as vanilla player HUD)
    private static final ResourceLocation HEART_FULL          = ResourceLocation.withDefaultNamespace("hud/heart/full");
    private static final ResourceLocation HEART_FULL_BLINKING = ResourceLocation.withDefaultNamespace("hud/heart/full_blinking");

    // Half hearts blink using their own _blinking textures (same as vanilla player HUD)
    private static final ResourceLocation HEART_HALF          = ResourceLocation.withDefaultNamespace("hud/heart/half");
    private static final ResourceLocation HEART_HALF_BLINKING = ResourceLocation.withDefaultNamespace("hud/heart/half_blinking");

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Null config values (not yet loaded) fall back to: HUD shown, not compact, LEFT
        // alignment.
        if (Config.SHOW_SQUAD_HUD != null && !Config.SHOW_SQUAD_HUD.get()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (!Extractrooms.isBackroomsDimension(mc.level.dimension())) return;
        // Nothing to draw; this also skips the per-member health tracking below.
        if (lastStatuses.isEmpty() && deadMembers.isEmpty()) return;

        UUID self = mc.player.getUUID();
        GuiGraphics gui = event.getGuiGraphics();
        long gameTime = mc.level.getGameTime();

        boolean compact = Config.COMPACT_SQUAD_HUD != null && Config.COMPACT_SQUAD_HUD.get();
        Config.HudAlignment align = Config.SQUAD_HUD_ALIGNMENT != null
                ? Config.SQUAD_HUD_ALIGNMENT.get() : Config.HudAlignment.LEFT;
        int screenW = mc.getWindow().getGuiScaledWidth();

        int x;
        int y = 5;
        for (SquadStatusPacket.MemberStatus m : lastStatuses) {
            if (m.id().equals(self)) continue;

            // Seeded with the current health so a member seen for the first time does not count as
            // a drop.
            HealthState state = healthStates.computeIfAbsent(m.id(), id -> new HealthState(m.health()));

            // Detect any health drop (including starvation, fall, fire — regardless of source)
            if (m.health() < state.lastHealth) {
                // A drop within 20 ticks of the previous one keeps the earlier blinkHealth, so the
                // blink spans the whole combined loss (e.g. 20 → 16 → 12 blinks from 20).
                if (gameTime - state.bobTick >= 20L) {
                    // Cooldown elapsed: save the health we're dropping FROM so the blink loop shows those hearts.
                    state.blinkHealth = state.lastHealth;
                }
                state.bobTick = gameTime; // always refresh so rapid hits extend the blink window
            }
            state.lastHealth = m.health();

            long elapsed = gameTime - state.bobTick;
            // Blink lasts 20 ticks after the latest drop and toggles every 3 ticks: elapsed 0–2
            // shows blink sprites, 3–5 normal, 6–8 blink, and so on up to 18–19.
            boolean blinking = elapsed < 20L && (elapsed / 3L) % 2L == 0L;

            // If the viewer is holding the squad compass, overlay each member's distance (if they're rendered —
            // otherwise they're too far away to be resolveable via player UUID on this client).
            Player target = SquadGlowClientHandler.isHoldingCompass(mc.player)
                    ? mc.level.getPlayerByUUID(m.id()) : null;
            String distSuffix = target != null
                    ? " (" + Math.round(mc.player.distanceTo(target)) + "m)" : "";

            // Hide hearts for creative/spectator players, based on the game mode from the player list.
            PlayerInfo info = mc.getConnection() != null ? mc.getConnection().getPlayerInfo(m.id()) : null;
            // Hearts are shown when the player-list entry is missing, so an unknown game mode is
            // treated as survival.
            boolean showHearts = info == null
                    || (info.getGameMode() != GameType.CREATIVE && info.getGameMode() != GameType.SPECTATOR);

            if (compact) {
                // --- COMPACT: 9x9 icon, tab-list style ---
                String healthText = (int) m.health() + "/" + (int) m.maxHealth();
                // Must match the later tx steps (2 gap, 9 icon plus 2 gap as += 11) so RIGHT and
                // CENTERED place the row correctly.
                int rowW = mc.font.width(m.name()) + mc.font.width(distSuffix) + 2 + 9 + 2 + mc.font.width(healthText);
                x = rowX(align, screenW, rowW);

                gui.drawString(mc.font, m.name(), x, y, 0xFFFFFFFF, true);
                int tx = x + mc.font.width(m.name());
                if (!distSuffix.isEmpty()) {
                    gui.drawString(mc.font, Component.literal(distSuffix).withStyle(ChatFormatting.GREEN),
                            tx, y, 0xFF55FF55, true);
                    tx += mc.font.width(distSuffix);
                }
                tx += 2;
                ResourceLocation container = blinking
                        ? HEART_CONTAINER_BLINKING
                        : HEART_CONTAINER;
                gui.blitSprite(container, tx, y, 9, 9);
                if (showHearts && m.health() > 0) {
                    // A half sprite marks health at or below half of max, e.g. 10/20 shows a half
                    // heart.
                    boolean atHalf = m.health() <= m.maxHealth() / 2f;
                    ResourceLocation fill = blinking
                            ? (atHalf ? HEART_HALF_BLINKING : HEART_FULL_BLINKING)
                            : (atHalf ? HEART_HALF          : HEART_FULL);
                    gui.blitSprite(fill, tx, y, 9, 9);
                }
                tx += 11;
                gui.drawString(mc.font, healthText, tx, y, 0xFFFF5555, true);

                y += 16;
            } else {
                int nameW = mc.font.width(m.name());

                // At most one row of 10 hearts; ceil counts an odd max, e.g. max 7 gives 4 hearts
                // and max 40 still gives 10.
                int maxHearts = Math.min(10, (int) Math.ceil(m.maxHealth() / 2f));
                int rowW = nameW + mc.font.width(distSuffix) + 2 + (showHearts ? maxHearts * 8 : 0);
                x = rowX(align, screenW, rowW);

                gui.drawString(mc.font, m.name(), x, y, 0xFFFFFFFF, true);
                if (!distSuffix.isEmpty()) {
                    gui.drawString(mc.font, Component.literal(distSuffix).withStyle(ChatFormatting.GREEN),
                            x + nameW, y, 0xFF55FF55, true);
                }
                int hx = x + nameW + mc.font.width(distSuffix) + 2;
                int fullHearts = (int) (m.health() / 2f);
                // Example: 7.5 gives 3 full hearts plus a half (7.5 % 2 = 1.5), while 6.4 gives 3
                // full and no half.
                boolean halfHeart = (m.health() % 2f) >= 0.5f;
                // Example: a drop from 15 to 9 gives fullHearts 4 and blinkFull 7, so hearts 4–6
                // get the blinking full sprite.
                int blinkFull = blinking ? (int) (state.blinkHealth / 2f) : fullHearts;
                boolean blinkHalf = blinking && (state.blinkHealth % 2f) >= 0.5f;

                boolean lowHealth = m.health() <= 4f;
                ResourceLocation containerSprite = blinking ? HEART_CONTAINER_BLINKING : HEART_CONTAINER;
                if (showHearts) {
                    for (int i = 0; i < maxHearts; i++) {
                        // Only at 4 health or less. Since 3 and 5 share no factor, each heart
                        // rises 1 pixel on one tick in five, and the i * 29 term puts neighbouring
                        // hearts out of phase.
                        int wobble = lowHealth && ((gameTime * 3L + i * 29L) % 5L == 0) ? 1 : 0;
                        // An 8-pixel step with 9-pixel sprites overlaps neighbouring hearts by one
                        // pixel.
                        int hpx = hx + i * 8;
                        int hpy = y - wobble;
                        gui.blitSprite(containerSprite, hpx, hpy, 9, 9);
                        if (blinking && i >= fullHearts && i < blinkFull) {
                            gui.blitSprite(HEART_FULL_BLINKING, hpx, hpy, 9, 9);
                        } else if (blinking && i == fullHearts && !halfHeart && blinkHalf) {
                            // Health is now integer-level (e.g. 7) but blink source was odd (e.g. 7.5)
                            gui.blitSprite(HEART_HALF_BLINKING, hpx, hpy, 9, 9);
                        }
                        // Current health is drawn after the blink layer so it covers it; heart 4
                        // in the example above shows the current half heart over the blinking full
                        // one.
                        if (i < fullHearts) {
                            gui.blitSprite(HEART_FULL, hpx, hpy, 9, 9);
                        } else if (i == fullHearts && halfHeart) {
                            gui.blitSprite(HEART_HALF, hpx, hpy, 9, 9);
                        }
                    }
                }

                y += 16;
            }
        }

        // Dead members appended below alive ones — shown in gray until cleared
        for (var entry : deadMembers.entrySet()) {
            if (entry.getKey().equals(self)) continue;
            DeadEntry dead = entry.getValue();

            if (compact) {
                String healthText = "0/" + (int) dead.maxHealth();
                int rowW = mc.font.width(dead.name()) + 2 + 9 + 2 + mc.font.width(healthText);
                x = rowX(align, screenW, rowW);

                gui.drawString(mc.font, dead.name(), x, y, 0xFF808080, true);
                int tx = x + mc.font.width(dead.name()) + 2;
                gui.blitSprite(HEART_CONTAINER, tx, y, 9, 9);
                tx += 11;
                gui.drawString(mc.font, healthText, tx, y, 0xFF808080, true);

                y += 16;
            } else {
                // Clamped to at least 1 so a dead member with max health 0 still shows a
                // container.
                int maxHearts = Mth.clamp((int) Math.ceil(dead.maxHealth() / 2f), 1, 10);
                int rowW = mc.font.width(dead.name()) + 2 + maxHearts * 8;
                x = rowX(align, screenW, rowW);

                gui.drawString(mc.font, dead.name(), x, y, 0xFF808080, true);
                int hx = x + mc.font.width(dead.name()) + 2;
                for (int i = 0; i < maxHearts; i++) {
                    gui.blitSprite(HEART_CONTAINER, hx + i * 8, y, 9, 9);
                }

                y += 16;
            }
        }
    }

    /** Left = margin, centered = middle of screen, right = margin from right edge — for a single row of width rowW. */
    private static int rowX(Config.HudAlignment align, int screenW, int rowW) {
        return switch (align) {
            // Integer division, e.g. screenW 427 and rowW 101 give 213 - 50 = 163.
            case CENTERED -> screenW / 2 - rowW / 2;
            case RIGHT -> screenW - rowW - 5;
            default -> 5;
        };
    }
}
