// Stand-in for Minecraft 1.21.1's MoveControl: only what Extractrooms calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Holds the wanted position; turning it into motion is the host's physics and stays idle here. */
public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }


    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }

    public void tick() {}

    protected float rotlerp(float from, float to, float maxDelta) {
        float d = ((to - from) % 360 + 540) % 360 - 180;
        d = Math.max(-maxDelta, Math.min(maxDelta, d));
        float r = from + d;
        return r < 0 ? r % 360 + 360 : r % 360;
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
