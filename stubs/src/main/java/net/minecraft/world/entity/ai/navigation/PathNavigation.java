// Stand-in for Minecraft 1.21.1's PathNavigation: only what Extractrooms calls.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;

/** Keeps the path-finder the mob builds; searching and following paths is host work that does not run here. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable protected Path path;
    protected double speedModifier;
    protected NodeEvaluator nodeEvaluator;
    private final PathFinder pathFinder;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        var range = mob.getAttribute(Attributes.FOLLOW_RANGE);
        // Unlike Minecraft, this reads the base value, not the modified one, and a missing
        // attribute gives 16 instead of throwing.
        pathFinder = createPathFinder((int) Math.floor((range == null ? 16.0 : range.getBaseValue()) * 16.0));
    }

    protected abstract PathFinder createPathFinder(int maxVisitedNodes);

    public void setCanFloat(boolean canFloat) { nodeEvaluator.setCanFloat(canFloat); }

    /**
     * Unlike Minecraft, no path is ever found, so moveTo by position or entity always returns
     * false.
     */
    @Nullable public Path createPath(BlockPos pos, int accuracy) { return null; }
    @Nullable public Path createPath(Entity entity, int accuracy) { return createPath(entity.blockPosition(), accuracy); }

    public boolean moveTo(double x, double y, double z, double speed) { return moveTo(createPath(BlockPos.containing(x, y, z), 1), speed); }
    public boolean moveTo(Entity entity, double speed) { return moveTo(createPath(entity, 1), speed); }

    public boolean moveTo(@Nullable Path path, double speed) {
        this.path = path;
        speedModifier = speed;
        return path != null;
    }

    public void setSpeedModifier(double speed) { speedModifier = speed; }

    public boolean isDone() { return path == null || path.isDone(); }
    public boolean isStuck() { return false; }
    public void stop() { path = null; }

    public void tick() { if (!isDone()) followThePath(); }

    protected void followThePath() {}
}
