/*
 * Defines a network payload that carries the squad's member UUIDs as an ordered list under
 * "<namespace>:squad_sync". Only the list travels on the wire; the decoded packet takes its
 * namespace from the codecFor argument, so sender and receiver must use the same namespace.
 */
package net.lorbenix.milkywaylib.network;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** The squad's member ids, in squad order. */
public record SquadSyncPacket(String namespace, List<UUID> memberIds) implements CustomPacketPayload {
    /**
     * Caches one Type per namespace so repeated type() calls return the same instance.
     */
    private static final Map<String, Type<SquadSyncPacket>> TYPES = new ConcurrentHashMap<>();

    public static Type<SquadSyncPacket> typeFor(String namespace) {
        return TYPES.computeIfAbsent(namespace, ns -> new Type<>(ResourceLocation.fromNamespaceAndPath(ns, "squad_sync")));
    }

    public static StreamCodec<ByteBuf, SquadSyncPacket> codecFor(String namespace) {
        // The list is encoded in order, which keeps the squad order intact.
        return StreamCodec.composite(
                UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()), SquadSyncPacket::memberIds,
                ids -> new SquadSyncPacket(namespace, ids));
    }

    @Override
    public Type<SquadSyncPacket> type() {
        return typeFor(namespace);
    }
}
