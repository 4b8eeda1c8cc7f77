// Stand-in for Minecraft 1.21.1's RandomStrollGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private Vec3 wanted;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // There is no idle-time check, unlike the game, which stops random strolls once the mob
        // has been idle for 100 ticks.
        if (mob.isVehicle() || mob.getRandom().nextInt(120) != 0) return false;
        wanted = DefaultRandomPos.getPos(mob, 10, 7);
        return wanted != null;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone() && !mob.isVehicle(); }

    @Override
    public void start() { mob.getNavigation().moveTo(wanted.x, wanted.y, wanted.z, speedModifier); }

    @Override
    public void stop() { mob.getNavigation().stop(); }
}
