// Stand-in for Minecraft 1.21.1's WalkNodeEvaluator: only what Extractrooms calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class WalkNodeEvaluator extends NodeEvaluator {
    /** Blocked where the block stops movement, walkable on top of one, else open. */
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        if (context.level().getBlockState(new BlockPos(x, y, z)).blocksMotion()) return PathType.BLOCKED;
        return context.level().getBlockState(new BlockPos(x, y - 1, z)).blocksMotion() ? PathType.WALKABLE : PathType.OPEN;
    }
}
