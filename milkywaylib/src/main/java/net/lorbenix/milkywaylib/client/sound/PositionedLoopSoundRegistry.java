package net.lorbenix.milkywaylib.client.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/** At most one live looping sound per key (e.g. per block position). */
public final class PositionedLoopSoundRegistry<K, S extends LoopingSoundInstance> {
    private final Map<K, S> sounds = new HashMap<>();

    /** Plays a sound built by {@code factory} for {@code key}, unless a live one is already playing there. */
    public void start(K key, Function<K, S> factory) {
        S current = sounds.get(key);
        if (current != null && !current.isStopped()) return;
        S sound = factory.apply(key);
        sounds.put(key, sound);
        Minecraft.getInstance().getSoundManager().play(sound);
    }

    @Nullable
    public S get(K key) {
        return sounds.get(key);
    }

    public void stop(K key) {
        S sound = sounds.remove(key);
        if (sound != null) {
            sound.markStopped();
            Minecraft.getInstance().getSoundManager().stop(sound);
        }
    }

    /** Forgets the key's sound without stopping it (the sound stopped itself). */
    public void remove(K key) {
        sounds.remove(key);
    }

    public void stopAll() {
        for (K key : new ArrayList<>(sounds.keySet())) stop(key);
    }
}
