package net.lorbenix.milkywaylib.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

/** World lookups. */
public final class WorldUtils {
    private WorldUtils() {}

    /**
     * The nearest position (searched in cube shells out to {@code radius}) where a 1x2x1 box is free,
     * preferring one with a sturdy floor below; {@code origin} if none is free.
     */
    public static BlockPos findSafeStandingPos(ServerLevel level, BlockPos origin, int radius) {
        AABB body = new AABB(0, 0, 0, 1, 2, 1);
        BlockPos free = null;
        for (int r = 0; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (Math.abs(dx) != r && Math.abs(dy) != r && Math.abs(dz) != r) continue;
                        BlockPos pos = origin.offset(dx, dy, dz);
                        if (!level.noCollision(body.move(pos.getX(), pos.getY(), pos.getZ()))) continue;
                        BlockPos below = pos.below();
                        if (level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) return pos;
                        if (free == null) free = pos;
                    }
                }
            }
        }
        return free != null ? free : origin;
    }
}
