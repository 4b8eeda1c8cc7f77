// Stand-in for Minecraft 1.21.1's LevelTicks (one queue; a chunk's queue keeps delays instead of game times): only what Extractrooms calls.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;

public class LevelTicks<T> implements LevelTickAccess<T> {
    private final PriorityQueue<ScheduledTick<T>> queue = new PriorityQueue<>(Comparator
            .comparingLong((ScheduledTick<T> t) -> t.triggerTick()).thenComparing(ScheduledTick::priority).thenComparingLong(ScheduledTick::subTickOrder));
    private final Set<Key> scheduled = new HashSet<>();

    private record Key(BlockPos pos, Object type) {}

    @Override public void schedule(ScheduledTick<T> tick) {
        if (scheduled.add(new Key(tick.pos().immutable(), tick.type()))) queue.add(tick);
    }

    @Override public boolean hasScheduledTick(BlockPos pos, T type) { return scheduled.contains(new Key(pos.immutable(), type)); }

    /** Runs (and removes) every tick due at or before gameTime. */
    public void tick(long gameTime, BiConsumer<BlockPos, T> runner) {
        List<ScheduledTick<T>> due = new ArrayList<>();
        while (!queue.isEmpty() && queue.peek().triggerTick() <= gameTime) {
            ScheduledTick<T> t = queue.poll();
            scheduled.remove(new Key(t.pos(), t.type()));
            due.add(t);
        }
        for (ScheduledTick<T> t : due) runner.accept(t.pos(), t.type());
    }

    /** Empties this queue into another, adding baseTime to each trigger time. */
    public void drainTo(LevelTicks<T> target, long baseTime) {
        for (ScheduledTick<T> t : queue)
            target.schedule(new ScheduledTick<>(t.type(), t.pos(), baseTime + t.triggerTick(), t.priority(), t.subTickOrder()));
        queue.clear();
        scheduled.clear();
    }
}
