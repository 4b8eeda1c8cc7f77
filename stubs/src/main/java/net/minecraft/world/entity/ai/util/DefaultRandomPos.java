// Stand-in for Minecraft 1.21.1's DefaultRandomPos: only what Extractrooms calls.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /** A random spot within the given horizontal and vertical range of the mob (no path-finding weights). */
    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource r = mob.getRandom();
        BlockPos p = mob.blockPosition().offset(r.nextInt(2 * horizontal + 1) - horizontal,
                r.nextInt(2 * vertical + 1) - vertical, r.nextInt(2 * horizontal + 1) - horizontal);
        // Never null here; Minecraft's can be null.
        return Vec3.atBottomCenterOf(p);
    }
}
