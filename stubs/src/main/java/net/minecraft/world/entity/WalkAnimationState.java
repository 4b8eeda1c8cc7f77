// Stand-in for Minecraft 1.21.1's WalkAnimationState: only what Extractrooms calls.
package net.minecraft.world.entity;

/** The limb swing of a walking entity, driven by how far it moved each tick. */
public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float movement, float factor) {
        speedOld = speed;
        speed += (movement - speed) * factor;
        position += speed;
    }

    public boolean isMoving() { return speed > 1.0E-5F; }
}
