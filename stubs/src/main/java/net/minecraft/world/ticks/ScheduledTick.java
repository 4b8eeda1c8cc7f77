// Stand-in for Minecraft 1.21.1's ScheduledTick: only what Extractrooms calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, TickPriority priority, long subTickOrder) {}
