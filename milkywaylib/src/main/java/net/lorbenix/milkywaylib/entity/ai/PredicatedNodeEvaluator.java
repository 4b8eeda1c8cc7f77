package net.lorbenix.milkywaylib.entity.ai;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/** Walking node evaluator that also treats every position matching {@code blocked} as blocked. */
public class PredicatedNodeEvaluator extends WalkNodeEvaluator {
    private final Level level;
    private final Predicate<BlockPos> blocked;

    /** {@code blocked} is only asked about loaded positions of {@code level}. */
    public PredicatedNodeEvaluator(Level level, Predicate<BlockPos> blocked) {
        this.level = level;
        this.blocked = blocked;
    }

    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        PathType base = super.getPathType(context, x, y, z);
        if (base == PathType.BLOCKED) return base;
        BlockPos pos = new BlockPos(x, y, z);
        return level.isLoaded(pos) && blocked.test(pos) ? PathType.BLOCKED : base;
    }
}
