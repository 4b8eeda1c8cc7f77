// Stand-in for Minecraft 1.21.1's LevelEvent: only what Extractrooms calls.
package net.minecraft.world.level.block;

public class LevelEvent {
    public static final int LAVA_FIZZ = 1501;
}
