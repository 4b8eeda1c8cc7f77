package net.lorbenix.milkywaylib.block.kinetic;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shows the crack of a block being broken on every block connected to it (a multiblock's parts).
 * Meant to be called at the start of {@code ServerLevel.destroyBlockProgress}.
 */
public final class MultiblockCrackSync {
    private MultiblockCrackSync() {}

    /** Connected blocks beyond this many are not mirrored. */
    private static final int MAX_PARTS = 1024;

    private record Flood(Set<BlockPos> parts, long gameTime) {}

    private static final Map<ServerLevel, Map<BlockPos, Flood>> CACHE = new WeakHashMap<>();
    private static boolean mirroring;

    /**
     * If the block at {@code pos} is a part, sends {@code progress} (-1 clears) to every other
     * connected part under a breaker id of its own. Floods are reused for {@code floodCacheTicks}
     * game ticks. The mirrored calls re-enter {@code destroyBlockProgress} and are ignored.
     */
    public static void mirrorCrackToConnected(ServerLevel level, BlockPos pos, int progress, int floodCacheTicks,
                                              Predicate<BlockState> isPart) {
        if (mirroring || !isPart.test(level.getBlockState(pos))) return;
        long now = level.getGameTime();
        Map<BlockPos, Flood> floods = CACHE.computeIfAbsent(level, l -> new HashMap<>());
        floods.values().removeIf(f -> now - f.gameTime() > floodCacheTicks);
        Flood flood = floods.get(pos);
        if (flood == null) {
            flood = new Flood(flood(level, pos, isPart), now);
            for (BlockPos part : flood.parts()) floods.put(part, flood);
        }
        mirroring = true;
        try {
            for (BlockPos part : flood.parts()) {
                if (!part.equals(pos)) level.destroyBlockProgress(breakerId(part), part, progress);
            }
        } finally {
            mirroring = false;
        }
    }

    /** A breaker id per block, apart from the ids players and mining mechanics use. */
    private static int breakerId(BlockPos part) {
        return -1 - Math.floorMod(part.hashCode(), 1_000_000);
    }

    private static Set<BlockPos> flood(ServerLevel level, BlockPos start, Predicate<BlockState> isPart) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(start.immutable());
        queue.add(start.immutable());
        while (!queue.isEmpty() && seen.size() < MAX_PARTS) {
            BlockPos cur = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = cur.relative(dir);
                if (level.isLoaded(next) && !seen.contains(next) && isPart.test(level.getBlockState(next))) {
                    seen.add(next);
                    queue.add(next);
                }
            }
        }
        return seen;
    }
}
