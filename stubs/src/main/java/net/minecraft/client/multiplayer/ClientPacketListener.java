// Stand-in for Minecraft 1.21.1's ClientPacketListener: the client's connection: the tab-list entries, and payloads sent to the server (no wire: the client start hands them over).
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }

    public void send(CustomPacketPayload payload) {}
}
