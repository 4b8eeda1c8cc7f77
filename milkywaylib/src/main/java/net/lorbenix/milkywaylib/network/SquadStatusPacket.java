/*
 * Defines a network payload that carries each squad member's id, name, health and max health, with
 * a separate payload id of the form "<namespace>:squad_status" for each namespace. typeFor caches
 * one Type per namespace. codecFor writes only the member list and rebuilds the packet using the
 * namespace passed to it, so the namespace never travels on the wire and both sides must register
 * the same one.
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

/** Name and health of every squad member, for the squad HUD. */
public record SquadStatusPacket(String namespace, List<MemberStatus> statuses) implements CustomPacketPayload {
    public record MemberStatus(UUID id, String name, float health, float maxHealth) {
        /**
         * The fields are written and read in the same order: id, name, health, maxHealth.
         */
        static final StreamCodec<ByteBuf, MemberStatus> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, MemberStatus::id,
                ByteBufCodecs.STRING_UTF8, MemberStatus::name,
                ByteBufCodecs.FLOAT, MemberStatus::health,
                ByteBufCodecs.FLOAT, MemberStatus::maxHealth,
                MemberStatus::new);
    }

    /**
     * A concurrent cache, so every typeFor call for a namespace, including each type() call,
     * returns the same Type instance.
     */
    private static final Map<String, Type<SquadStatusPacket>> TYPES = new ConcurrentHashMap<>();

    public static Type<SquadStatusPacket> typeFor(String namespace) {
        return TYPES.computeIfAbsent(namespace, ns -> new Type<>(ResourceLocation.fromNamespaceAndPath(ns, "squad_status")));
    }

    public static StreamCodec<ByteBuf, SquadStatusPacket> codecFor(String namespace) {
        return StreamCodec.composite(
                MemberStatus.CODEC.apply(ByteBufCodecs.list()), SquadStatusPacket::statuses,
                statuses -> new SquadStatusPacket(namespace, statuses));
    }

    @Override
    public Type<SquadStatusPacket> type() {
        return typeFor(namespace);
    }
}
