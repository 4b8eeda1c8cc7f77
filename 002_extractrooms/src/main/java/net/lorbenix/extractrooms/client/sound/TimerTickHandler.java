/*
 * While the player is in the backrooms dimension and the HUD timer has ticks left, plays
 * alternating tick and tock UI sounds once every 20 client ticks.
 */
package net.lorbenix.extractrooms.client.sound;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.ModSounds;
import net.lorbenix.extractrooms.client.TimerHudRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

public class TimerTickHandler {

    private static int clientTick = 0;
    private static boolean nextIsTick = true;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // Resetting here means that after returning, the first sound is a tick and falls on the
        // very next counted tick if the timer is running.
        if (mc.level == null || mc.level.dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) {
            clientTick = 0;
            nextIsTick = true;
            return;
        }
        // Returning before the increment freezes the 20-tick phase while paused.
        if (mc.isPaused()) return;

        // Alternate tick/tock once per second while the timer is running
        if (clientTick % 20 == 0 && TimerHudRenderer.clientTicksRemaining > 0) {
            DeferredHolder<SoundEvent, SoundEvent> sound =
                    nextIsTick ? ModSounds.TIMER_TICK : ModSounds.TIMER_TOCK;
            nextIsTick = !nextIsTick;

            // Pitch varies randomly from 0.95 to 1.05; the volume passed below is 0.12.
            float pitch = 0.95f + mc.level.getRandom().nextFloat() * 0.10f;

            mc.getSoundManager().play(
                    SimpleSoundInstance.forUI(
                            sound.get(),
                            pitch,
                            0.12f
                    )
            );
        }

        // Counts even while the timer is idle, so sounds stay on a fixed 20-tick grid.
        clientTick++;
    }
}
