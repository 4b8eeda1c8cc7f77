package net.lorbenix.milkywaylib.block;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A spread through connected "infected" blocks, a few blocks per tick. Each level keeps a queue of
 * positions with the seed the spread carries; converting a block queues its infected neighbours
 * with the same seed.
 *
 * @param <T> what the spread carries from block to block
 */
public class ContagionSpreadLogic<T> {
    private final Predicate<BlockState> isInfected;
    private final Map<Level, Map<BlockPos, T>> pending = new WeakHashMap<>();

    public ContagionSpreadLogic(Predicate<BlockState> isInfected) {
        this.isInfected = isInfected;
    }

    /** Queues the infected neighbours of {@code pos} with {@code seed} (a later seed replaces an earlier one). */
    public void queueNeighbors(Level level, BlockPos pos, T seed) {
        Map<BlockPos, T> queue = pending.computeIfAbsent(level, l -> new LinkedHashMap<>());
        for (Direction dir : Direction.values()) {
            BlockPos adj = pos.relative(dir);
            if (isInfected.test(level.getBlockState(adj))) queue.put(adj, seed);
        }
    }

    /**
     * Hands up to {@code maxPerTick} of the positions queued so far, oldest first, to {@code convert};
     * positions no longer infected are dropped. Where {@code convert} returns true the spread moves on
     * (to be drained next time).
     */
    public void drain(ServerLevel level, int maxPerTick, BiPredicate<BlockPos, T> convert) {
        Map<BlockPos, T> queue = pending.get(level);
        if (queue == null) return;
        int waiting = queue.size(); // what this drain queues waits for the next one: the spread moves a step per tick
        int converted = 0;
        while (waiting-- > 0 && converted < maxPerTick && !queue.isEmpty()) {
            Iterator<Map.Entry<BlockPos, T>> it = queue.entrySet().iterator();
            Map.Entry<BlockPos, T> next = it.next();
            it.remove();
            BlockPos pos = next.getKey();
            if (!isInfected.test(level.getBlockState(pos))) continue;
            converted++;
            if (convert.test(pos, next.getValue())) queueNeighbors(level, pos, next.getValue());
        }
    }

    /** Forgets everything queued for the level. */
    public void clear(Level level) {
        pending.remove(level);
    }
}
