package net.lorbenix.extractrooms.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.stream.IntStream;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.milkywaylib.client.render.VignetteTextureCache;
import net.lorbenix.milkywaylib.util.HeartbeatEnvelope;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@OnlyIn(Dist.CLIENT)
public class TimerHudRenderer {

    /** Remaining run ticks as synced to the client; zero or below once the timer has run out. */
    public static volatile int clientTicksRemaining = 0;
    /** Total ticks received this run — preserved even when clock hits 0 so caller can compute overtime. */
    public static volatile int clientTotalTicks = 0;

    /** True when a timer is active and it has run out. */
    public static boolean isOvertime() { return clientTotalTicks > 0 && clientTicksRemaining <= 0; }

    private static final int SIZE = 16;
    private static final long ALARM_MS = 2000L;

    /**
     * 37 textures, timer0 to timer36, one for each icon stage.
     */
    private static final ResourceLocation[] STAGES = IntStream.rangeClosed(0, 36)
            .mapToObj(i -> ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/gui/timer" + i + ".png"))
            .toArray(ResourceLocation[]::new);

    /**
     * A value of -1 means no reminder has fired, and reset() restores it.
     */
    private static long reminderStartMs = -1L;

    /** Starts the reminder alarm animation and plays the reminder sound. */
    public static void triggerReminder() {
        reminderStartMs = System.currentTimeMillis();
        Minecraft mc = Minecraft.getInstance();
        mc.getSoundManager().play(SimpleSoundInstance.forUI(
                ModSounds.TIMER_REMINDER.get(), 1.0f, 0.6f));
    }

    /** Timer reached zero. */
    public static void triggerExpired() {
        // Total ticks are left alone here, so isOvertime() turns true and rendering switches to
        // the grace vignette.
        clientTicksRemaining = 0; // switches rendering to the grace vignette
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                ModSounds.TIMER_END.get(), 1.0f, 1.0f));
    }

    /** Called when leaving the dimension or otherwise resetting state. */
    public static void reset() {
        clientTicksRemaining = 0;
        clientTotalTicks = 0;
        reminderStartMs = -1L;
        lastLub = 0f;
        lastDub = 0f;
        lastHeartbeatSec = -1L;
    }

    /**
     * Pre stores lub and dub here and Post reads them for the icon pulse. They are updated before
     * the low-intensity early return, so the icon still pulses when no vignette is drawn.
     */
    private static float lastLub = 0f;
    private static float lastDub = 0f;
    private static long lastHeartbeatSec = -1L;

    /** Programmatic red vignette — opacity comes from Config.VIGNETTE_INTENSITY. */
    private static final VignetteTextureCache VIGNETTE = VignetteTextureCache.builder("extractrooms_vignette")
            .pixelScale(8)
            .color(255, 0, 0)
            .build();

    /** How much to scale the breathing phase. Bigger = more visible breath. */
    private static final float BREATHE_SCALE_AMPLITUDE = 0.35f;
    private static final float VIGNETTE_HARDNESS = 0.65f;
    private static final float VIGNETTE_EXPOSURE = 0.0f;
    private static final float VIGNETTE_SHAPE = 0.0f;
    private static final float VIGNETTE_BASE_SCALE = 1.95f;

    private static void applyVignetteConfig(float scale) {
        VIGNETTE.setOpacity(Config.VIGNETTE_INTENSITY.get().floatValue());
        VIGNETTE.setHardness(VIGNETTE_HARDNESS);
        VIGNETTE.setExposureStops(VIGNETTE_EXPOSURE);
        VIGNETTE.setShape(VIGNETTE_SHAPE);
        VIGNETTE.setScale(scale);
    }

    /** Ticks each frame — play heartbeat with correct timing, and render vignette under all other GUI elements. */
    public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !Extractrooms.isBackroomsDimension(mc.level.dimension())) return;
        // Wait until the server has sent the first timer sync
        if (clientTotalTicks <= 0) return;

        long nowMs = System.currentTimeMillis();

        // Heartbeat only plays during the last 60 seconds of the run, and not while paused.
        if (!mc.isPaused()) {
            boolean inHeartbeatBand = clientTicksRemaining > 0 && clientTicksRemaining <= 1200;
            if (inHeartbeatBand) {
                long currentSec = nowMs / 1000L;
                long msInSec = nowMs % 1000L;
                // Fire once per wall-clock second, from 80 ms into the second.
                if (currentSec != lastHeartbeatSec && msInSec >= 80L) {
                    // The second is recorded even when the sound is off, so turning the toggle on
                    // mid-second cannot fire a second beat within that same second.
                    lastHeartbeatSec = currentSec;
                    if (Config.TOGGLE_HEARTBEAT_SOUND.get()) {
                        // Volume rises from quiet at 60s left to full at 10s left
                        float secs = clientTicksRemaining / 20f;
                        // For example, 35 s left gives progress 0.5 and a lerp result of 0.54.
                        float progress = Mth.clamp((60f - secs) / 50f, 0f, 1f); // stays at full below 10s
                        float volume = Mth.lerp(progress, 0.08f, 1.0f);

                        mc.getSoundManager().play(SimpleSoundInstance.forLocalAmbience(
                                SoundEvents.WARDEN_HEARTBEAT, 1.0f, volume));
                    }
                }
            }
        }

        if (mc.options.hideGui) return;

        if (clientTicksRemaining <= 0) {
            renderGraceVignette(event, mc, nowMs);
            return;
        }

        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();

        // The early return above ensures clientTotalTicks is positive here, so the 0f fallback is
        // not taken.
        float ratio = clientTotalTicks > 0 ? (float) clientTicksRemaining / clientTotalTicks : 0f;
        int reminderTicks = Config.TIMER_REMINDER_TICKS.get();
        // The reminder point is expressed as a fraction of the run, falling back to 0.2 when the
        // reminder is off. For example, 2400 reminder ticks out of 12000 gives 0.2.
        float reminderRatio = (clientTotalTicks > 0 && reminderTicks > 0) ? (float) reminderTicks / clientTotalTicks : 0.2f;

        float baseIntensity;
        // The two ramps meet at 0.07 when ratio equals reminderRatio. With reminderRatio 0.2, a
        // ratio of 0.6 gives t 0.5 and intensity 0.035, and a ratio of 0.1 gives t 0.5 and
        // intensity 0.345, rising to 0.62 at zero.
        if (ratio > reminderRatio) {
            // Before reminder: slowly ramp up to 0.07 intensity so the vignette doesn't pop in
            float t = (1f - ratio) / Math.max(0.001f, 1f - reminderRatio);
            baseIntensity = 0.07f * t;
        } else {
            // After reminder: ramp from reminder baseline up to near-full intensity so the threat feels urgent
            float t = reminderRatio > 0f ? 1f - ratio / reminderRatio : 1f;
            baseIntensity = 0.07f + 0.55f * t;
        }
        float msInSec = (float)((nowMs % 1000L) / 1000.0);
        // The same heartbeat envelope drives both the timer icon pulse and the outward breathing of the vignette.
        HeartbeatEnvelope.Pulse pulse = HeartbeatEnvelope.at(msInSec);
        lastLub = pulse.lub();
        lastDub = pulse.dub();
        if (baseIntensity < 0.004f) return;

        float breathe = HeartbeatEnvelope.breathe(msInSec);
        // The scale swings between 1.95 at rest and 1.6 at full breath.
        applyVignetteConfig(VIGNETTE_BASE_SCALE - BREATHE_SCALE_AMPLITUDE * breathe);
        VIGNETTE.render(event.getGuiGraphics(), w, h, baseIntensity);
    }

    /** Steady 2s pulsing vignette once the timer has hit 0. */
    private static void renderGraceVignette(RenderGuiEvent.Pre event, Minecraft mc, long nowMs) {
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();
        // This pulse has a 2 s period and a fixed intensity of 0.55, whatever the config ramp
        // would give.
        float msInWindow = (float)((nowMs % 2000L) / 2000.0);
        // 0..1 breathing factor
        float breathe = (float)(0.5 + 0.5 * Math.sin(msInWindow * Math.PI * 2));
        applyVignetteConfig(VIGNETTE_BASE_SCALE - BREATHE_SCALE_AMPLITUDE * breathe);
        VIGNETTE.render(event.getGuiGraphics(), w, h, 0.55f);
    }

    /** Counter itself renders after all other GUI overlays, so it always draws on top. */
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !Extractrooms.isBackroomsDimension(mc.level.dimension())) return;
        if (clientTotalTicks <= 0) return;
        if (mc.options.hideGui) return;

        float ratio = clientTotalTicks > 0 ? (float) clientTicksRemaining / clientTotalTicks : 0f;
        // A full timer maps to stage 36 and an empty one to stage 0. A ratio of 0.5 gives stage
        // 18, and 0.01 gives ceil(0.36) = 1, so any time left shows at least stage 1.
        int stage = Mth.clamp((int) Math.ceil(ratio * 36), 0, 36);

        long nowMs = System.currentTimeMillis();
        boolean alarming = reminderStartMs >= 0 && (nowMs - reminderStartMs) < ALARM_MS;

        float dx = 0f, dy = 0f, rot = 0f, scale = 1f;
        float sg = 1f, sb = 1f;
        if (clientTicksRemaining <= 0) {
            // Timer ended: empty stage, tinted fully red
            stage = 0; sg = 0f; sb = 0f;
        } else if (alarming) {
            // Halfway through the alarm, at 1000 ms, env is 1. That makes the scale 1.2 and zeroes
            // green and blue, so the icon shows pure red.
            float t = (nowMs - reminderStartMs) / (float) ALARM_MS; // 0 → 1
            // Bell envelope: 0 → 1 → 0, starts and ends invisible
            float env = Mth.sin(t * (float) Math.PI);
            scale = 1f + 0.20f * env;
            sg = 1f - env;
            sb = 1f - env;
            // Shake: high-frequency sinusoidal wobble modulated by envelope
            float shakePx = 1.0f;
            float phase = t * (float) (Math.PI * 2) * 24f; // 24 oscillations over the alarm
            dx = shakePx * Mth.cos(phase) * env;
            dy = shakePx * Mth.sin(phase * 1.3f) * env;
            // Subtle rotation jaggedness
            rot = 2.5f * Mth.cos(phase * 0.8f) * env;
        } else if (ratio < 0.8f) {
            // Subtle pulse synced with lub-dub — same envelope as the vignette, at 4% max
            float lubDub = Math.min(1f, lastLub + lastDub);
            // At ratio 0.4 the urgency factor is 0.5, so the scale peaks at 1.02.
            scale = 1f + 0.04f * lubDub * ((0.8f - ratio) / 0.8f);
        }

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        float cx = screenW / 2f;
        float cy = screenH - 22 - SIZE - 1;
        if (mc.player != null && mc.player.experienceLevel > 0) cy -= 7f;
        if (mc.player != null && mc.player.isCreative()) cy += 7f;

        PoseStack pose = event.getGuiGraphics().pose();
        pose.pushPose();
        pose.translate(cx + dx, cy + dy, 0);
        pose.scale(scale, scale, 1f);
        pose.mulPose(Axis.ZP.rotationDegrees(rot));
        // The icon is shifted back by half its size after scaling and rotating, so both happen
        // around its center.
        pose.translate(-SIZE / 2f, -SIZE / 2f, 0);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderColor(1f, sg, sb, 1f);
        event.getGuiGraphics().blit(STAGES[stage], 0, 0, 0f, 0f, SIZE, SIZE, SIZE, SIZE);
        // The shader color is restored to white so later GUI drawing is not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableDepthTest();
        pose.popPose();

        if (Config.SHOW_TIMER_TEXT.get()) {
            int textColor;
            String label;
            if (clientTicksRemaining <= 0) {
                // For example, -3000 ticks is 150 s of overtime, so t is 0.5, g is 0x22, the color
                // is 0xFFFF2222 and the label is "+150s". From 300 s on, the text is pure red.
                int overtimeSecs = Math.abs(clientTicksRemaining) / 20;
                float t = Mth.clamp(overtimeSecs / 300f, 0f, 1f);
                int g = (int)(0x44 * (1f - t));
                textColor = 0xFFFF0000 | (g << 8) | g;
                label = "+" + overtimeSecs + "s";
            } else {
                int secs = clientTicksRemaining / 20;
                textColor = 0xFFFFFFFF;
                label = secs + "s";
            }
            int tw = mc.font.width(label);
            pose.pushPose();
            pose.translate(cx + dx, cy + dy - 2f * scale, 0);
            pose.scale(0.5f, 0.5f, 1f);
            // Disable any scissor that may still be active
            RenderSystem.disableScissor();
            mc.font.drawInBatch(label, -tw / 2f, 0, textColor, true, pose.last().pose(),
                    event.getGuiGraphics().bufferSource(), Font.DisplayMode.SEE_THROUGH, 0, LightTexture.FULL_BRIGHT);
            pose.popPose();
        }
    }

    /** Gradual FOV widening as the timer runs down, plus a subtle breathing pulse synced to the lub-dub rhythm. */
    public static void onComputeFovModifier(ComputeFovModifierEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !Extractrooms.isBackroomsDimension(mc.level.dimension())) return;
        if (mc.player == null || !mc.player.isAlive()) return;

        // There is no FOV change in overtime or before the first timer sync.
        if (clientTicksRemaining <= 0 || clientTotalTicks <= 0) return;

        boolean fovEnabled   = Config.TOGGLE_DYNAMIC_FOV.get();
        boolean pulseEnabled = Config.TOGGLE_FOV_PULSE.get();
        if (!fovEnabled && !pulseEnabled) return;

        float ratio = (float) clientTicksRemaining / clientTotalTicks;
        if (ratio >= 1f) return;

        // progress: 0 at 100% remaining → 1 at 1% remaining — drives both effects
        float progress = Mth.clamp((1f - ratio) / 0.99f, 0f, 1f);

        // FOV extension: steady widening toward the corners
        float maxExtension = Config.TIMER_FOV_MAX_EXTENSION.get().floatValue();
        // For example, an extension of 0.2 at progress 0.5 gives a multiplier of 1.1.
        float baseMult = fovEnabled ? 1f + maxExtension * progress : 1f;

        // FOV pulse: breathing synced to lub-dub heartbeat; grows with urgency
        float pulseMult = 1f;
        if (pulseEnabled) {
            long nowMs = System.currentTimeMillis();
            float ms = (float)((nowMs % 1000L) / 1000.0);
            float lubDub = HeartbeatEnvelope.at(ms).combined();
            float intensity = Config.TIMER_FOV_PULSE_INTENSITY.get().floatValue();
            // Multiplicative with the base and the incoming modifier so the pulse stays proportional.
            pulseMult = 1f + intensity * lubDub * progress;
        }

        // Multiplying the incoming modifier keeps any FOV changes applied before this one.
        event.setNewFovModifier(event.getFovModifier() * baseMult * pulseMult);
    }

}
