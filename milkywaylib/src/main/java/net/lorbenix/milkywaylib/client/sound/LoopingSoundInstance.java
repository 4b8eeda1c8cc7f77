/*
 * A tickable sound set to loop from construction, which keeps playing until markStopped ends it.
 */
package net.lorbenix.milkywaylib.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A looping sound that runs until it is marked stopped. */
public abstract class LoopingSoundInstance extends AbstractTickableSoundInstance {
    protected LoopingSoundInstance(SoundEvent sound, SoundSource source) {
        super(sound, source, SoundInstance.createUnseededRandom());
        this.looping = true;
    }

    /**
     * Makes the inherited stop() public, so code outside subclasses can end the loop and have it
     * report as stopped.
     */
    public void markStopped() {
        stop();
    }
}
