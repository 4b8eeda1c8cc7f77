// Stand-in for Minecraft 1.21.1's OwnerHurtTargetGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    private LivingEntity ownerLastHurt;

    public OwnerHurtTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
        this.tameAnimal = tameAnimal;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = tameAnimal.getOwner();
        if (!tameAnimal.isTame() || tameAnimal.isOrderedToSit() || owner == null) return false;
        ownerLastHurt = owner.getLastHurtMob();
        // No hurt-timestamp or wantsToAttack check, unlike the game, which reacts only to a new
        // hit by the owner.
        return ownerLastHurt != null && ownerLastHurt != tameAnimal.getTarget() && canAttack(ownerLastHurt);
    }

    @Override
    public void start() { mob.setTarget(ownerLastHurt); }
}
