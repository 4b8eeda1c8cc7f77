/*
 * Gives the camera a short, fading shake when a shrieking Gaping entity or a triggered Smiler
 * first appears among the client's rendered entities. The tick handler records the start time, and
 * the camera-angle handler reads it, so both handlers must be registered for the effect to work.
 */
package net.lorbenix.extractrooms.client;

import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public class GapingShakeHandler {

    /**
     * These hold the entity IDs from the previous tick, or -1 when none was found. A shake starts
     * only when the newly found ID differs, so one ongoing shriek does not restart the shake every
     * tick.
     */
    private static int lastShriekId = -1;
    private static int lastSmilerShriekId = -1;
    private static long shakeStartMillis = -1;
    private static final long SHAKE_MS = 250;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Clearing the state here ends any shake in progress and lets the same entity trigger a
        // new shake after unpausing.
        if (mc.level == null || mc.isPaused()) {
            lastShriekId = -1;
            lastSmilerShriekId = -1;
            shakeStartMillis = -1;
            return;
        }

        int shriekId = -1;
        int smilerShriekId = -1;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (shriekId == -1 && e instanceof GapingEntity g && g.isShrieking()) shriekId = g.getId();
            if (smilerShriekId == -1 && e instanceof SmilerEntity s && s.isTriggered()) smilerShriekId = s.getId();
            if (shriekId != -1 && smilerShriekId != -1) break;
        }

        if (shriekId != -1 && shriekId != lastShriekId) {
            shakeStartMillis = System.currentTimeMillis();
        }
        if (smilerShriekId != -1 && smilerShriekId != lastSmilerShriekId) {
            shakeStartMillis = System.currentTimeMillis();
        }

        lastShriekId = shriekId;
        lastSmilerShriekId = smilerShriekId;
    }

    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (shakeStartMillis < 0) return;
        long elapsed = System.currentTimeMillis() - shakeStartMillis;
        if (elapsed >= SHAKE_MS) return;

        // The magnitude fades linearly from 1.5 degrees to 0. At 125 ms it is 0.75, and t is about
        // 4.17 radians.
        float progress = 1.0f - elapsed / (float) SHAKE_MS;
        float t = elapsed / 30f;
        float mag = 1.5f * progress;
        event.setPitch(event.getPitch() + Mth.sin(t) * mag);
        event.setYaw(event.getYaw() + Mth.cos(t * 1.3f) * mag);
    }
}
