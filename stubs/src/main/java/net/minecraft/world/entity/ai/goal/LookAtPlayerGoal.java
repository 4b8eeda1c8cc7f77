// Stand-in for Minecraft 1.21.1's LookAtPlayerGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then picks the nearest entity of the class in range and faces it for a while. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= 0.02F) return false;
        // Unlike Minecraft, a mob with an attack target does not look at that target first; the
        // nearest entity of the class is always chosen.
        lookAt = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance, 3.0, lookDistance), e -> e != mob)
                .stream().min((a, b) -> Double.compare(a.distanceToSqr(mob), b.distanceToSqr(mob))).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() { return lookAt.isAlive() && mob.distanceToSqr(lookAt) <= lookDistance * lookDistance && lookTime > 0; }

    @Override
    public void start() { lookTime = 40 + mob.getRandom().nextInt(40); }

    @Override
    public void stop() { lookAt = null; }

    @Override
    public void tick() {
        if (lookAt.isAlive()) mob.getLookControl().setLookAt(lookAt);
        lookTime--;
    }
}
