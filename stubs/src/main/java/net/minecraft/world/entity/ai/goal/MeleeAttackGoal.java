// Stand-in for Minecraft 1.21.1's MeleeAttackGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Heads for the target and hits it when in reach, every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private int ticksUntilNextAttack;

    /**
     * followingTargetEvenIfNotSeen is ignored; in the game, false ends the goal once the path is
     * done.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() { return canUse() && mob.canAttack(mob.getTarget()); }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (ticksUntilNextAttack == 0 && mob.isWithinMeleeAttackRange(target)) {
            ticksUntilNextAttack = 20;
            // No hand swing here; the game swings the main hand before the hit.
            mob.doHurtTarget(target);
        }
    }
}
