// Stand-in for Minecraft 1.21.1's SoundEvent: only what Extractrooms calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    public ResourceLocation getLocation() { return location; }
    /** How far the sound is heard: 16 blocks, times the volume above 1. */
    public float getRange(float volume) { return volume > 1.0F ? 16.0F * volume : 16.0F; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
