// Stand-in for NeoForge 21.1's CanPlayerSleepEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CanPlayerSleepEvent extends PlayerEvent {
    private Player.BedSleepingProblem problem;

    public CanPlayerSleepEvent(ServerPlayer player, @Nullable Player.BedSleepingProblem problem) {
        super(player);
        this.problem = problem;
    }

    @Override
    public ServerPlayer getEntity() { return (ServerPlayer) super.getEntity(); }

    @Nullable
    public Player.BedSleepingProblem getProblem() { return problem; }

    public void setProblem(@Nullable Player.BedSleepingProblem problem) { this.problem = problem; }
}
