/*
 * Draws the Backrooms countdown HUD: a 16x16 timer icon centred above the hotbar and an optional
 * seconds label. The static tick count and the reminder and expiry flags are set from outside
 * through the public field and the two trigger methods. onRenderGui reads them each frame to pick
 * one of 37 icon stages and an effect. Expiry turns the icon red and makes it pulse until the tick
 * count is positive again. A reminder plays a two-second red flash with shaking.
 */
package net.lorbenix.extractrooms.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.stream.IntStream;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Shows a small 16x16 timer icon above the hotbar in the Backrooms, plus an
 * optional seconds label. Nothing is drawn while the GUI is hidden.
 */
public class TimerHudRenderer {

    /** Remaining timer ticks as seen by the client. */
    public static volatile int clientTicksRemaining = 6000;

    private static final int SIZE = 16;
    /**
     * Length of the reminder flash-and-shake effect in wall-clock milliseconds.
     */
    private static final long ALARM_MS = 2000;

    /** timerN.png for N in 0..36, indexed by the remaining-time stage. */
    private static final ResourceLocation[] STAGES = IntStream.rangeClosed(0, 36)
            .mapToObj(n -> ResourceLocation.fromNamespaceAndPath("extractrooms",
                    "textures/gui/timer" + n + ".png"))
            .toArray(ResourceLocation[]::new);

    /**
     * -1 means no reminder has happened yet, so inAlarm stays false until triggerReminder stamps a
     * time.
     */
    private static long reminderStartMs = -1;
    /**
     * Set by triggerExpired and cleared only by onRenderGui once clientTicksRemaining is positive
     * again.
     */
    private static boolean inGracePeriod = false;

    public static void triggerReminder() {
        reminderStartMs = System.currentTimeMillis();
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(ModSounds.TIMER_REMINDER.get(), 1.0f, 0.6f));
    }

    public static void triggerExpired() {
        inGracePeriod = true;
        clientTicksRemaining = 0;
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(ModSounds.TIMER_END.get(), 1.0f, 1.0f));
    }

    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        if (mc.level.dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return;
        if (mc.options.hideGui) return;

        // Leaving the grace period depends on a positive tick count arriving after expiry.
        if (clientTicksRemaining > 0) inGracePeriod = false;

        int ticksLeft = clientTicksRemaining;
        // Progress stage 0..36 from the remaining ticks; ceil keeps it above 0
        // while any time is left.
        float progress = (float) ticksLeft / 6000;
        // With 6000 as full time, 3000 ticks gives ceil(18)=18 and 1 tick gives ceil(0.006)=1. The
        // min caps counts above 6000 at the last texture index.
        int stage = Math.min(36, (int) Math.ceil(progress * 36));

        long now = System.currentTimeMillis();
        boolean inAlarm = reminderStartMs >= 0 && now - reminderStartMs < ALARM_MS;

        float shakeX = 0, shakeY = 0, shakeRot = 0;
        float bigScale = 1.0f, colorGreen = 1.0f, colorBlue = 1.0f;

        // Grace is checked first, so an expired timer hides any reminder alarm still running.
        if (inGracePeriod) {
            stage = 0;
            colorGreen = 0.0f;
            colorBlue = 0.0f;
            // One sine cycle every 500 ms maps pulse into 0..1, so the icon scales between 1.0 and
            // 1.08.
            float pulse = 0.5f + 0.5f * Mth.sin((now / 500.0f) * Mth.TWO_PI);
            bigScale = 1.0f + pulse * 0.08f;
        } else if (inAlarm) {
            float elapsed = (now - reminderStartMs) / (float) ALARM_MS;
            // Rises from 0 to 1 at the one-second midpoint, then falls back to 0, so the scale
            // peaks at 1.2 and the icon is fully red halfway through.
            float decay = Mth.sin(elapsed * Mth.PI);
            bigScale = 1.0f + decay * 0.20f;
            colorGreen = 1.0f - decay;
            colorBlue = 1.0f - decay;
            // 24 shake cycles over the two seconds, with differing multipliers on x, y and
            // rotation so the motion is not a straight line.
            float freq = elapsed * Mth.TWO_PI * 24;
            shakeX = Mth.cos(freq) * 1.0f * decay;
            shakeY = Mth.sin(freq * 1.3f) * 1.0f * decay;
            shakeRot = Mth.cos(freq * 0.8f) * 2.5f * decay;
        }

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        // Position just above the hotbar.
        float x = screenW / 2f;
        // The value is the icon centre: 22 for the hotbar plus half the icon size plus 1. The
        // translate below centres the icon on this point.
        float y = screenH - 22 - SIZE - 1;
        if (mc.player != null && mc.player.experienceLevel > 0) y -= 7;
        if (mc.player != null && mc.player.isCreative()) y += 7;

        PoseStack pose = event.getGuiGraphics().pose();
        pose.pushPose();
        pose.translate(x + shakeX, y + shakeY, 0);
        pose.scale(bigScale, bigScale, 1f);
        pose.mulPose(Axis.ZP.rotationDegrees(shakeRot));
        // The offset comes after the scale and rotation, so both pivot on the icon centre instead
        // of its corner.
        pose.translate(-SIZE / 2f, -SIZE / 2f, 0);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        // Green/blue channels fade during the alarm while alpha stays 1.0.
        RenderSystem.setShaderColor(1.0f, colorGreen, colorBlue, 1.0f);
        event.getGuiGraphics().blit(STAGES[stage], 0, 0, 0f, 0f, SIZE, SIZE, SIZE, SIZE);
        // Resets the tint so later GUI drawing is not coloured red.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableDepthTest();
        pose.popPose();

        if (Config.SHOW_TIMER_TEXT.get()) {
            // Whole seconds at 20 ticks per second, e.g. 6000 ticks shows "300s".
            String dur = (clientTicksRemaining / 20) + "s";
            int tw = mc.font.width(dur);
            float ty = y + shakeY - 2 * bigScale;
            pose.pushPose();
            pose.translate(x + shakeX, ty, 0);
            pose.scale(0.5f, 0.5f, 1f);
            RenderSystem.disableScissor();
            mc.font.drawInBatch(dur, -tw / 2f, 0, 0xFFFFFFFF, true,
                    pose.last().pose(), event.getGuiGraphics().bufferSource(),
                    Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            // Flushes the batched text right away so it draws within this pushed pose.
            event.getGuiGraphics().flush();
            pose.popPose();
        }
    }
}
