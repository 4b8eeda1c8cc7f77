// Stand-in for NeoForge 21.1's PacketDistributor: only what Extractrooms calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** No network here: each payload is handed straight to the receiving player. */
public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.receivePayload(payload);
        for (CustomPacketPayload p : payloads) player.receivePayload(p);
    }

    // Client to server: the stand-in host runs no client connection, so nothing is sent.
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
    }
}
