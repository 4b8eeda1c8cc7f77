// Stand-in for Minecraft 1.21.1's CompassItemPropertyFunction: the needle angle (0..1) from the holder's yaw to the target; spins slowly without a target.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Turns the angle from the holder's facing to the target block's centre into a fraction.
 */
public class CompassItemPropertyFunction implements ClampedItemPropertyFunction {
    private final CompassTarget compassTarget;

    public CompassItemPropertyFunction(CompassTarget compassTarget) {
        this.compassTarget = compassTarget;
    }

    @Override
    public float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        if (entity == null) return 0.0F;
        if (level == null && entity.level() instanceof ClientLevel client) level = client;
        if (level == null) return 0.0F;
        GlobalPos target = compassTarget.getPos(level, stack, entity);
        double dx = target == null ? 0 : target.pos().getX() + 0.5 - entity.getX();
        double dz = target == null ? 0 : target.pos().getZ() + 0.5 - entity.getZ();
        if (target == null || target.dimension() != level.dimension() || dx * dx + dz * dz < 1.0E-5)
            return (float) frac((level.getGameTime() + seed) / 100.0);
        double toTarget = Math.atan2(dz, dx) / (Math.PI * 2);
        // There is no wobble damping in this stub; Minecraft eases the needle toward this angle.
        return (float) frac(0.5 - (frac(entity.getYRot() / 360.0) - 0.25) - toTarget);
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    @FunctionalInterface
    public interface CompassTarget {
        GlobalPos getPos(ClientLevel level, ItemStack stack, Entity entity);
    }
}
