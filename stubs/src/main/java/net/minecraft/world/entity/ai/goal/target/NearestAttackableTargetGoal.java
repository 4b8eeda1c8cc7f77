// Stand-in for Minecraft 1.21.1's NearestAttackableTargetGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable private final Predicate<LivingEntity> selector;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }

    /**
     * mustReach is ignored here; in the game it drops targets the mob cannot path to.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        double range = getFollowDistance();
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                        e -> canAttack(e) && (selector == null || selector.test(e))
                                && e.distanceTo(mob) <= Math.max(range * e.getVisibilityPercent(mob), 2.0))
                .stream().min((a, b) -> Double.compare(a.distanceToSqr(mob), b.distanceToSqr(mob))).orElse(null);
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}
