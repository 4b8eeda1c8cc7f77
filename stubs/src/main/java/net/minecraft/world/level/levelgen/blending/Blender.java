// Stand-in for Minecraft 1.21.1's Blender: only what Extractrooms calls.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender empty() { return EMPTY; }
}
