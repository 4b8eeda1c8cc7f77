/*
 * Listens on the client for sounds from the extractrooms namespace and turns a few of them into a
 * camera shake at the sound's position. Before each shake it copies the current config into the
 * shared CameraShakeAPI, so config changes take effect on the next trigger. reset clears this
 * class's stored ids together with the API's state.
 */
package net.lorbenix.extractrooms.client;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.milkywaylib.client.fx.CameraShakeAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

/**
 * Extract Rooms wrapper around the shared MilkyWayLib CameraShakeAPI.
 * Triggers a screen shake at the sound position when certain Extract Rooms sounds play
 * and forwards the mod config to the shared screen shake FX API.
 */
@EventBusSubscriber(modid = "extractrooms", value = Dist.CLIENT)
public class ScreenShakeHandler {

    private static int lastShriekId = -1;
    private static int lastSmilerShriekId = -1;

    public static void reset() {
        lastShriekId = -1;
        lastSmilerShriekId = -1;
        CameraShakeAPI.reset();
    }

    /** Re-applies mod config values to the shared camera-shake singleton. */
    public static void syncConfig() {
        // With the config values not yet set up, shaking stays enabled and intensity defaults to
        // 1.0.
        CameraShakeAPI.setEnabled(Config.TOGGLE_SCREEN_SHAKE == null || Config.TOGGLE_SCREEN_SHAKE.get());
        CameraShakeAPI.setGlobalIntensity(
                Config.SCREEN_SHAKE_INTENSITY != null
                        ? Config.SCREEN_SHAKE_INTENSITY.get().floatValue() : 1.0f);
    }

    private static float maxDistance(float fallback) {
        // A configured maximum distance replaces the radius passed in by each sound branch.
        return Config.SCREEN_SHAKE_MAX_DISTANCE != null ? Config.SCREEN_SHAKE_MAX_DISTANCE.get().floatValue() : fallback;
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // Returns early when the event carries no sound or the sound has no location.
        if (event.getSound() == null || event.getSound().getLocation() == null) {
            return;
        }

        ResourceLocation soundLocation = event.getSound().getLocation();
        if (!"extractrooms".equals(soundLocation.getNamespace())) {
            return;
        }

        String path = soundLocation.getPath();

        // This sound gets a shorter, weaker and closer-range shake (180, 0.6, radius 28) than the
        // group below (250, 1.5, radius 32).
        if ("trader_step".equals(path)) {
            syncConfig();
            Vec3 soundPos = new Vec3(event.getSound().getX(), event.getSound().getY(), event.getSound().getZ());
            CameraShakeAPI.triggerAt(soundPos, 180L, 0.6f, maxDistance(28.0f));
        } else if ("gaping_shriek".equals(path) || "gaping_fart".equals(path) || "smiler_flicker".equals(path)) {
            syncConfig();
            Vec3 soundPos = new Vec3(event.getSound().getX(), event.getSound().getY(), event.getSound().getZ());
            CameraShakeAPI.triggerAt(soundPos, 250L, 1.5f, maxDistance(32.0f));
        }
    }
}
