// Stand-in for Minecraft 1.21.1's TickContainerAccess: only what Extractrooms calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface TickContainerAccess<T> {
    void schedule(ScheduledTick<T> tick);
    boolean hasScheduledTick(BlockPos pos, T type);
}
