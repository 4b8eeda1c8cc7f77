// Stand-in for Minecraft 1.21.1's GoalSelector: only what Extractrooms calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Goals by priority: each tick running goals that can't go on stop, free goals that can use start, running goals tick. */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Set<Entry> running = new HashSet<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(Entry::priority));
    }

    /**
     * Unlike Minecraft, no control flags can be disabled, so only canContinueToUse and the
     * priority and flag rules decide which goals stop or start.
     */
    public void tick() {
        for (Entry e : List.copyOf(goals)) {
            if (running.contains(e) && !e.goal().canContinueToUse()) { running.remove(e); e.goal().stop(); }
        }
        for (Entry e : List.copyOf(goals)) {
            if (running.contains(e) || !free(e) || !e.goal().canUse()) continue;
            for (Entry r : List.copyOf(goals)) {
                if (running.contains(r) && shares(r, e)) { running.remove(r); r.goal().stop(); }
            }
            running.add(e);
            e.goal().start();
        }
        for (Entry e : List.copyOf(goals)) if (running.contains(e)) e.goal().tick();
    }

    private boolean free(Entry e) {
        for (Entry r : running) if (shares(r, e) && (r.priority() <= e.priority() || !r.goal().isInterruptable())) return false;
        return true;
    }

    private static boolean shares(Entry a, Entry b) {
        for (Goal.Flag f : a.goal().getFlags()) if (b.goal().getFlags().contains(f)) return true;
        return false;
    }

    private record Entry(int priority, Goal goal) {}
}
