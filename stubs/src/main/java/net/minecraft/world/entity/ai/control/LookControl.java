// Stand-in for Minecraft 1.21.1's LookControl: only what Extractrooms calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl implements Control {
    protected final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * Turns the head at once and leaves pitch alone; the game's LookControl stores the point and
     * turns toward it each tick.
     */
    public void setLookAt(Entity entity) {
        double dx = entity.getX() - mob.getX(), dz = entity.getZ() - mob.getZ();
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }

    public void tick() {}
}
