// Stand-in for Minecraft 1.21.1's PathfindingContext: only what Extractrooms calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.level.BlockGetter;

public class PathfindingContext {
    private final BlockGetter level;

    public PathfindingContext(BlockGetter level) { this.level = level; }

    public BlockGetter level() { return level; }
}
