// Stand-in for Minecraft 1.21.1's DifficultyInstance: only what Extractrooms calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final float effective;

    public DifficultyInstance(float effective) { this.effective = effective; }

}
