// Stand-in for Minecraft 1.21.1's PathFinder: only what Extractrooms calls.
package net.minecraft.world.level.pathfinder;

/** Paths are searched by the real game; here no path search runs. */
public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }
}
