package net.lorbenix.milkywaylib.entity.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Random targets around a centre. */
public final class RadialPathSearch {
    private RadialPathSearch() {}

    /** A point at a random angle, {@code minDist..maxDist} blocks from {@code center}, at height {@code y}. */
    public static BlockPos randomRingPoint(BlockPos center, int y, int minDist, int maxDist, RandomSource rand) {
        double angle = rand.nextDouble() * Math.PI * 2;
        double dist = minDist + rand.nextDouble() * Math.max(0, maxDist - minDist);
        return new BlockPos(center.getX() + (int) Math.round(Math.cos(angle) * dist), y,
                center.getZ() + (int) Math.round(Math.sin(angle) * dist));
    }
}
