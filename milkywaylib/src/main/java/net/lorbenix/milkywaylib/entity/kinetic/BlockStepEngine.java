package net.lorbenix.milkywaylib.entity.kinetic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

/**
 * Moves a mob one block at a time: each step slides it from the centre of one block to the centre
 * of the next over {@code stepTicks} ticks. Between steps a cooldown counts down.
 */
public class BlockStepEngine {
    private final Mob owner;
    private final int stepTicks;
    private BlockPos from;
    private BlockPos to;
    private int stepTick;
    private int cooldown;

    public BlockStepEngine(Mob owner, int stepTicks) {
        this.owner = owner;
        this.stepTicks = Math.max(1, stepTicks);
    }

    /** Starts a step towards {@code to}, turning the mob to {@code yawDegrees}. */
    public void startStep(BlockPos from, BlockPos to, float yawDegrees) {
        this.from = from;
        this.to = to;
        this.stepTick = 0;
        owner.setYRot(yawDegrees);
        owner.setYHeadRot(yawDegrees);
        owner.setYBodyRot(yawDegrees);
    }

    /**
     * Advances the running step; when it ends, runs {@code onComplete}. Returns true if a step ran this
     * tick. With no step running the cooldown counts down instead.
     */
    public boolean tickStepStep(Runnable onComplete) {
        if (to == null) {
            if (cooldown > 0) cooldown--;
            return false;
        }
        stepTick++;
        double t = Math.min(1.0, stepTick / (double) stepTicks);
        owner.setPos(from.getX() + 0.5 + (to.getX() - from.getX()) * t,
                from.getY() + (to.getY() - from.getY()) * t,
                from.getZ() + 0.5 + (to.getZ() - from.getZ()) * t);
        if (stepTick >= stepTicks) {
            from = null;
            to = null;
            onComplete.run();
        }
        return true;
    }

    public int getStepCooldown() {
        return cooldown;
    }

    public void setStepCooldown(int ticks) {
        this.cooldown = ticks;
    }
}
