// Stand-in for Minecraft 1.21.1's FollowOwnerGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/**
 * Unlike Minecraft, this goal never ticks, so it does not teleport to a far owner or re-path, and
 * canContinueToUse ignores whether navigation has finished.
 */
public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    private final double speedModifier;
    private final float startDistance, stopDistance;
    private LivingEntity owner;

    public FollowOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        owner = tamable.getOwner();
        return owner != null && !owner.isSpectator() && !tamable.isOrderedToSit()
                && tamable.distanceToSqr(owner) >= startDistance * startDistance;
    }

    @Override
    public boolean canContinueToUse() {
        return !tamable.isOrderedToSit() && tamable.distanceToSqr(owner) > stopDistance * stopDistance;
    }

    @Override
    public void start() { tamable.getNavigation().moveTo(owner, speedModifier); }

    @Override
    public void stop() { owner = null; tamable.getNavigation().stop(); }
}
