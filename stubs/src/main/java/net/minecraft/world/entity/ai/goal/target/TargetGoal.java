// Stand-in for Minecraft 1.21.1's TargetGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (target == null || !mob.canAttack(target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        // Drops the target as soon as sight is lost; the game keeps it for its unseen-memory ticks
        // first.
        if (mustSee && !mob.hasLineOfSight(target)) return false;
        mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() {
        var range = mob.getAttribute(Attributes.FOLLOW_RANGE);
        return range == null ? 16.0 : range.getValue();
    }

    protected boolean canAttack(@Nullable LivingEntity target) {
        return target != null && target != mob && mob.canAttack(target) && (!mustSee || mob.hasLineOfSight(target));
    }

    @Override
    public void start() {}

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
