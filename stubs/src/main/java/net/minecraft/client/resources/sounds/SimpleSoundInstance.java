// Stand-in for Minecraft 1.21.1's SimpleSoundInstance: one-shot sounds with fixed settings.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    private SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, SoundInstance.Attenuation attenuation) {
        super(sound, source, SoundInstance.createUnseededRandom());
        this.volume = volume;
        this.pitch = pitch;
        this.attenuation = attenuation;
        this.relative = true;
    }

    /** A sound at a place, as the server's sounds are played. */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random, double x, double y, double z) {
        super(sound, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, SoundInstance.Attenuation.NONE);
    }

    public static SimpleSoundInstance forLocalAmbience(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, SoundSource.AMBIENT, volume, pitch, SoundInstance.Attenuation.NONE);
    }
}
