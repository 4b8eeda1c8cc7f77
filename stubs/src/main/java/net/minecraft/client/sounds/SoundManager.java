// Stand-in for Minecraft 1.21.1's SoundManager: keeps the playing sounds and ticks the tickable ones; no audio is produced.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        SoundInstance accepted = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (accepted != null && !playing.contains(accepted)) playing.add(accepted);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** One client tick: each tickable sound ticks; those stopped are dropped, and so is every one-shot sound (with no audio it has already played out). */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance s : List.copyOf(playing)) if (s instanceof TickableSoundInstance t && !t.isStopped()) t.tick();
        playing.removeIf(s -> !(s instanceof TickableSoundInstance t) || t.isStopped());
    }
}
