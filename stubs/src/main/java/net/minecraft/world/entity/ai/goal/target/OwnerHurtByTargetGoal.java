// Stand-in for Minecraft 1.21.1's OwnerHurtByTargetGoal: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtByTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    private LivingEntity ownerLastHurtBy;

    public OwnerHurtByTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal, false);
        this.tameAnimal = tameAnimal;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = tameAnimal.getOwner();
        if (!tameAnimal.isTame() || tameAnimal.isOrderedToSit() || owner == null) return false;
        ownerLastHurtBy = owner.getLastHurtByMob();
        // No hurt-timestamp or wantsToAttack check, unlike the game, which reacts only to a new
        // hit on the owner.
        return ownerLastHurtBy != null && ownerLastHurtBy != tameAnimal.getTarget() && canAttack(ownerLastHurtBy);
    }

    @Override
    public void start() { mob.setTarget(ownerLastHurtBy); }
}
