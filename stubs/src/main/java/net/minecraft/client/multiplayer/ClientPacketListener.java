// Stand-in for Minecraft 1.21.1's ClientPacketListener: the client's connection: the player list, what the server sends (no wire: the client start hands it over) and payloads sent to the server.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();
    private final Connection connection = new Connection();

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    public Connection getConnection() { return connection; }

    public void send(CustomPacketPayload payload) {}

    /** The server's player list as its player-info updates keep this one: each player's entry with his game mode; those gone are dropped. */
    public void handlePlayerInfoUpdate(Map<UUID, GameType> gameModes) {
        playerInfoMap.keySet().retainAll(gameModes.keySet());
        gameModes.forEach((id, mode) -> playerInfoMap.computeIfAbsent(id, i -> new PlayerInfo()).setGameMode(mode));
    }

    /** A sound the server plays within hearing: played here at its place. */
    public void handleSoundEvent(ClientboundSoundPacket p) {
        Minecraft mc = Minecraft.getInstance();
        mc.getSoundManager().play(new SimpleSoundInstance(p.sound(), p.source(), p.volume(), p.pitch(), mc.level.getRandom(), p.x(), p.y(), p.z()));
    }

    /** A block entity's update: the client's own one of that type at that place loads it. */
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        BlockEntity be = level.getBlockEntity(packet.getPos());
        if (be != null && be.getType() == packet.getType()) be.onDataPacket(connection, packet, level.registryAccess());
    }
}
