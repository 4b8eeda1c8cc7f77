// Stand-in for Minecraft 1.21.1's SoundType: only what Extractrooms calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType WOOD = of("wood");
    public static final SoundType STONE = of("stone");
    public static final SoundType METAL = new SoundType(1.0F, 1.5F, sound("metal", "break"), sound("metal", "step"), sound("metal", "place"), sound("metal", "hit"), sound("metal", "fall"));
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType SLIME_BLOCK = of("slime_block");
    public static final SoundType BAMBOO_WOOD = of("bamboo_wood");

    private final float volume, pitch;
    private final SoundEvent breakSound;

    /**
     * The step, place, hit and fall sounds are taken but dropped; Minecraft's SoundType keeps all
     * five, each with its getter.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
    }

    private static SoundEvent sound(String material, String action) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + material + "." + action));
    }

    private static SoundType of(String material) {
        return new SoundType(1.0F, 1.0F, sound(material, "break"), sound(material, "step"), sound(material, "place"), sound(material, "hit"), sound(material, "fall"));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
}
