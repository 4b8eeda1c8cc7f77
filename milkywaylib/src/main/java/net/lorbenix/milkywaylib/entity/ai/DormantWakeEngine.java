package net.lorbenix.milkywaylib.entity.ai;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sleep state of a mob that lies dormant until something wakes it. While dormant, the owner calls
 * {@link #tickDormantWake} every tick; every {@value #SCAN_INTERVAL} ticks it scans the owner's
 * level (a square of {@code range} blocks around it at foot height) for a waking block, and the box of
 * {@code range} blocks around it for a waking entity.
 */
public class DormantWakeEngine {
    private static final int SCAN_INTERVAL = 10;

    private final Mob owner;
    private final int range;
    private boolean dormant;

    public DormantWakeEngine(Mob owner, int range) {
        this.owner = owner;
        this.range = range;
    }

    public boolean isDormant() {
        return dormant;
    }

    public void setDormant(boolean dormant) {
        this.dormant = dormant;
    }

    /** Wakes the owner when a matching block or entity is in range. */
    public void tickDormantWake(Predicate<BlockState> wakeBlock, Predicate<Entity> wakeEntity) {
        if (!dormant || owner.tickCount % SCAN_INTERVAL != 0) return;
        if (!owner.level().getEntitiesOfClass(Entity.class, owner.getBoundingBox().inflate(range),
                e -> e != owner && wakeEntity.test(e)).isEmpty()) {
            dormant = false;
            return;
        }
        BlockPos origin = owner.blockPosition();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                if (wakeBlock.test(owner.level().getBlockState(pos.set(origin.getX() + dx, origin.getY(), origin.getZ() + dz)))) {
                    dormant = false;
                    return;
                }
            }
        }
    }
}
