// Stand-in for Minecraft 1.21.1's SitWhenOrderedToGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.TamableAnimal;

public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    /**
     * No water or on-ground check, unlike the game.
     */
    @Override
    public boolean canUse() { return mob.isTame() && mob.isOrderedToSit(); }

    @Override
    public void start() {
        mob.getNavigation().stop();
        mob.setInSittingPose(true);
    }

    @Override
    public void stop() { mob.setInSittingPose(false); }
}
