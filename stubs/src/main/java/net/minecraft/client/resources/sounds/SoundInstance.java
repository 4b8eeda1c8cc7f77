// Stand-in for Minecraft 1.21.1's SoundInstance: what a playing sound reports about itself.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    ResourceLocation getLocation();







    double getX();

    double getY();

    double getZ();


    enum Attenuation { NONE, LINEAR }
}
