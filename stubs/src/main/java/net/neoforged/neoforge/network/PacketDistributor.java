// Stand-in for NeoForge 21.1's PacketDistributor: only what Extractrooms calls.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** No network here: each payload is handed straight to the receiving player. */
public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.receivePayload(payload);
        for (CustomPacketPayload p : payloads) player.receivePayload(p);
    }

    /** Client to server, through the client's connection; nothing is sent without one (no client, or a dedicated server). */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) return;
        connection.send(payload);
        for (CustomPacketPayload p : payloads) connection.send(p);
    }
}
