package net.lorbenix.milkywaylib.client.sound;

import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * One ambient loop whose volume follows the distance to the nearest source block: the source is re-found
 * every {@code scanInterval} ticks and dropped as soon as it is no longer valid, the volume eases toward
 * {@code 1 - distance / maxDistance} at {@code lerpRate} per tick, and the loop sits at the source.
 */
public final class ProximityLoopTracker {
    private static final float SILENT = 0.001f;

    private final SoundEvent sound;
    private final SoundSource source;
    private final int scanInterval;
    private final float lerpRate;
    private Loop loop;
    private BlockPos nearest;
    private int scanTimer;
    private int pendingTicks;
    private float volume = SILENT;

    public ProximityLoopTracker(SoundEvent sound, SoundSource source, int scanInterval, float lerpRate) {
        this.sound = sound;
        this.source = source;
        this.scanInterval = Math.max(1, scanInterval);
        this.lerpRate = lerpRate;
        this.scanTimer = this.scanInterval;
    }

    public void tick(Predicate<BlockPos> stillValid, Supplier<BlockPos> findNearest, ToDoubleFunction<BlockPos> distance,
                     int maxDistance, float volumeMultiplier) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()) {
            reset(mc);
            return;
        }
        // Keep the loop alive; if the sound manager dropped it, allow one tick of grace before restarting.
        if (loop != null && mc.getSoundManager().isActive(loop)) {
            pendingTicks = 0;
        } else if (loop == null || pendingTicks++ >= 1) {
            loop = new Loop(sound, source);
            mc.getSoundManager().play(loop);
            pendingTicks = 0;
        }
        if (nearest != null && !stillValid.test(nearest)) nearest = null;
        if (++scanTimer >= scanInterval) {
            scanTimer = 0;
            nearest = findNearest.get();
        }
        float target = 0f;
        if (nearest != null && maxDistance > 0) {
            target = Math.max(0f, 1f - (float) distance.applyAsDouble(nearest) / maxDistance) * volumeMultiplier;
            loop.moveTo(nearest);
        }
        volume = target == 0f ? SILENT : volume + (target - volume) * lerpRate;
        loop.setVolume(volume);
    }

    private void reset(Minecraft mc) {
        if (loop != null) {
            loop.markStopped();
            mc.getSoundManager().stop(loop);
            loop = null;
        }
        nearest = null;
        volume = SILENT;
        pendingTicks = 0;
    }

    /** The loop itself: unattenuated, since the tracker sets its volume from the distance. */
    private static final class Loop extends LoopingSoundInstance {
        Loop(SoundEvent sound, SoundSource source) {
            super(sound, source);
            this.attenuation = SoundInstance.Attenuation.NONE;
            this.volume = SILENT;
        }

        void setVolume(float v) {
            this.volume = Math.max(v, SILENT);
        }

        void moveTo(BlockPos pos) {
            this.x = pos.getX() + 0.5;
            this.y = pos.getY() + 0.5;
            this.z = pos.getZ() + 0.5;
        }

        @Override
        public void tick() {
        }
    }
}
