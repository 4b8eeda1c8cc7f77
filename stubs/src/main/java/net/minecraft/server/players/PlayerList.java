// Stand-in for Minecraft 1.21.1's PlayerList: only what Extractrooms calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public void placeNewPlayer(ServerPlayer player) { players.add(player); }

    /** A player logging out: NeoForge's logged-out event, then the player leaves its level and the list. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() { return players; }

    /** The game's respawn after death: where the respawn block still gives a place (it may spend a charge), else the overworld spawn; then NeoForge's respawn event. The same player object lives on, entering the level anew. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, Entity.RemovalReason reason) {
        ServerLevel level = server.getLevel(player.getRespawnDimension());
        BlockPos pos = player.getRespawnPosition();
        Optional<ServerPlayer.RespawnPosAngle> at = level == null || pos == null ? Optional.empty()
                : level.getBlockState(pos).getBlock().getRespawnPosition(level.getBlockState(pos), EntityType.PLAYER, level, pos, player.getRespawnAngle());
        if (at.isEmpty()) {
            level = server.getLevel(Level.OVERWORLD);
            player.setRespawnPosition(Level.OVERWORLD, null, 0, false, false);
        }
        Vec3 to = at.map(ServerPlayer.RespawnPosAngle::position).orElse(Vec3.atBottomCenterOf(level.getSharedSpawnPos()));
        player.serverLevel().removePlayerImmediately(player, reason);
        player.unsetRemoved();
        player.restoreFrom(player, keepInventory);
        player.setLevel(level);
        player.moveTo(to.x, to.y, to.z, at.map(ServerPlayer.RespawnPosAngle::yaw).orElse(0F), 0);
        level.addDuringTeleport(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** To the console and every player. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer p : players) p.sendSystemMessage(message);
    }
}
