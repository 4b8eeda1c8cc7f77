// Stand-in for Minecraft 1.21.1's Input: the movement keys and impulses of the local player this tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up, down, left, right;
    public boolean jumping;
    public boolean shiftKeyDown;
}
