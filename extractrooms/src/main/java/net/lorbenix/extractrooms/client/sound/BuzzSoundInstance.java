/*
 * A looping ambient sound whose volume is pushed in from outside and which ends once markStopped
 * is called.
 */
package net.lorbenix.extractrooms.client.sound;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class BuzzSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {

    private boolean stopped = false;

    public BuzzSoundInstance(SoundEvent event) {
        super(event, SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
        this.looping = true;
        // No distance attenuation, so loudness depends only on the volume callers set.
        this.attenuation = SoundInstance.Attenuation.NONE;
        this.volume = 0.001f;
    }

    @Override
    public void tick() {
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    public void setVolume(float v) {
        // Clamped to at least 0.001, so a zero or negative request leaves it barely audible.
        this.volume = Math.max(v, 0.001f);
    }

    public void markStopped() {
        this.stopped = true;
    }
}
