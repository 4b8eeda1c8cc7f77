package net.lorbenix.milkywaylib.entity.mineable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A monster that is mined rather than fought: once made mineable through {@link MineableEntityAPI},
 * a player's melee hit calls {@link #mine} instead of dealing damage.
 */
public abstract class MineableMobEntity extends Monster {
    protected MineableMobEntity(EntityType<? extends MineableMobEntity> type, Level level) {
        super(type, level);
    }

    /** One mining hit by {@code miner} (server side). */
    public abstract void mine(Player miner);

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        if (attacker instanceof Player player && MineableEntityAPI.get(this) != null) {
            if (!level().isClientSide) mine(player);
            return true;
        }
        return super.skipAttackInteraction(attacker);
    }
}
