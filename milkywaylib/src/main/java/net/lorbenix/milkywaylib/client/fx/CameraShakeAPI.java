package net.lorbenix.milkywaylib.client.fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Camera shakes that fade out over their duration and with the camera's distance to their source.
 * Intensity is the peak swing in degrees, durations are milliseconds.
 * Safe to call from common code: on a dedicated server there is no camera, so nothing happens there.
 */
public final class CameraShakeAPI {
    private static final List<Shake> SHAKES = new ArrayList<>();
    private static boolean enabled = true;
    private static float globalIntensity = 1.0f;

    private record Shake(Vec3 source, long startMs, long durationMs, float intensity, float maxDistance) {}

    private CameraShakeAPI() {}

    public static void setEnabled(boolean on) {
        enabled = on;
        if (!on) reset();
    }

    public static void setGlobalIntensity(float intensity) {
        globalIntensity = Math.max(0f, intensity);
    }

    public static void reset() {
        synchronized (SHAKES) {
            SHAKES.clear();
        }
    }

    public static void triggerAt(Vec3 source, long durationMs, float intensity, float maxDistance) {
        if (!enabled || durationMs <= 0 || intensity <= 0f || FMLEnvironment.dist != Dist.CLIENT) return;
        Listener.ensureRegistered();
        synchronized (SHAKES) {
            SHAKES.add(new Shake(source, System.currentTimeMillis(), durationMs, intensity, maxDistance));
        }
    }

    /** Pitch and yaw offsets in degrees for a camera at {@code camera} at time {@code nowMs}; drops finished shakes. */
    static float[] offsets(Vec3 camera, long nowMs) {
        float pitch = 0f;
        float yaw = 0f;
        synchronized (SHAKES) {
            SHAKES.removeIf(s -> nowMs - s.startMs >= s.durationMs);
            for (Shake s : SHAKES) {
                long elapsed = Math.max(0L, nowMs - s.startMs);
                float falloff = s.maxDistance > 0f ? 1f - (float) camera.distanceTo(s.source) / s.maxDistance : 1f;
                if (falloff <= 0f) continue;
                float mag = s.intensity * globalIntensity * falloff * (1f - elapsed / (float) s.durationMs);
                float t = elapsed / 30f;
                pitch += (float) Math.sin(t) * mag;
                yaw += (float) Math.cos(t * 1.3f) * mag;
            }
        }
        return new float[] {pitch, yaw};
    }

    /** Client-only: applies the running shakes to the camera; loaded on the first client trigger. */
    private static final class Listener {
        static {
            NeoForge.EVENT_BUS.addListener(Listener::onCameraAngles);
        }

        static void ensureRegistered() {
        }

        private static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            if (!enabled) return;
            float[] o = offsets(event.getCamera().getPosition(), System.currentTimeMillis());
            event.setPitch(event.getPitch() + o[0]);
            event.setYaw(event.getYaw() + o[1]);
        }
    }
}
