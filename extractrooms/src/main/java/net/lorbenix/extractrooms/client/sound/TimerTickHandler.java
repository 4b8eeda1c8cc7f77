package net.lorbenix.extractrooms.client.sound;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.client.TimerHudRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * One-shot ticking sound played once per second while the run timer is
 * counting in the Backrooms dimension. Plays through
 * {@link SimpleSoundInstance#forUI} and alternates between
 * {@code timer_tick} and {@code timer_tock} so the cadence reads as a clock.
 *
 * <p>Runs from the client-tick handler and fires every 20 client ticks.
 * The volume is intentionally low.</p>
 *
 * <p>Gated on {@code clientTicksRemaining > 0} (no ticking when the
 * player runs out of clock) and on {@code clientTotalTicks > 0} (no
 * ticking before the timer is known).</p>
 */
public class TimerTickHandler {

    private static final float VOLUME = 0.12f;

    private static int clientTick = 0;
    /** Alternates tick / tock so consecutive pings differ. */
    private static boolean nextIsTick = true;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !Extractrooms.isBackroomsDimension(mc.level.dimension())) {
            // Resetting means the first ping comes immediately on re-entry (0 % 20 == 0) and
            // always starts with tick.
            clientTick = 0;
            nextIsTick = true;
            return;
        }
        // Silent while paused; the tick counter doesn't advance either.
        if (mc.isPaused()) return;
        // 20 client ticks is one second at the normal 20 ticks per second. The counter advances
        // even while the timer gates are closed, so pings stay on the same 20-tick grid.
        if (clientTick % 20 == 0
                && TimerHudRenderer.clientTicksRemaining > 0
                && TimerHudRenderer.clientTotalTicks > 0) {
            var sound = nextIsTick ? ModSounds.TIMER_TICK : ModSounds.TIMER_TOCK;
            nextIsTick = !nextIsTick;
            // Pitch jitter so the sound doesn't read as a synth metronome —
            // a hair of variation gives it the texture of an actual clock.
            float pitch = 0.95f + mc.level.getRandom().nextFloat() * 0.10f;
            // Pitch lies in [0.95, 1.05). forUI plays without a world position, so where the
            // player stands doesn't change it.
            mc.getSoundManager().play(SimpleSoundInstance.forUI(sound.get(), pitch, VOLUME));
        }
        // Incremented last so the check above sees 0 on the first tick.
        clientTick++;
    }
}
