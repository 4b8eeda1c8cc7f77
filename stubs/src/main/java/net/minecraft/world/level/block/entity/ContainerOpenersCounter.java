// Stand-in for Minecraft 1.21.1's ContainerOpenersCounter: only what Extractrooms calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ContainerOpenersCounter {
    private int openCount;

    protected abstract void onOpen(Level level, BlockPos pos, BlockState state);
    protected abstract void onClose(Level level, BlockPos pos, BlockState state);
    protected abstract void openerCountChanged(Level level, BlockPos pos, BlockState state, int oldCount, int newCount);
    protected abstract boolean isOwnContainer(Player player);

    public void incrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
        // No container-open or container-close game event is sent here, unlike Minecraft, so sculk
        // sensors do not hear chests.
        int old = openCount++;
        if (old == 0) {
            onOpen(level, pos, state);
            scheduleRecheck(level, pos, state);
        }
        openerCountChanged(level, pos, state, old, openCount);
    }

    public void decrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
        int old = openCount--;
        if (openCount == 0) onClose(level, pos, state);
        openerCountChanged(level, pos, state, old, openCount);
    }

    /** Recounts the players within reach who have this container open. */
    public void recheckOpeners(Level level, BlockPos pos, BlockState state) {
        int n = level.getEntitiesOfClass(Player.class, new net.minecraft.world.phys.AABB(pos).inflate(5.0), this::isOwnContainer).size();
        int old = openCount;
        if (old != n) {
            openCount = n;
            if (n == 0) onClose(level, pos, state);
            else if (old == 0) onOpen(level, pos, state);
            // Called only when the count changed; Minecraft calls openerCountChanged on every
            // recheck, even with the count unchanged.
            openerCountChanged(level, pos, state, old, n);
        }
        if (n > 0) scheduleRecheck(level, pos, state);
    }

    /** The block's tick comes back to recheckOpeners while anyone has it open. */
    private static void scheduleRecheck(Level level, BlockPos pos, BlockState state) { level.scheduleTick(pos, state.getBlock(), 5); }

    public int getOpenerCount() { return openCount; }
}
