package net.lorbenix.milkywaylib.network;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Run timer sync: remaining and total ticks. {@code ticksRemaining} goes negative in overtime,
 * so it travels as a signed int. The namespace picks the payload id and is not on the wire.
 */
public record TimerSyncPacket(String namespace, int ticksRemaining, int totalTicks) implements CustomPacketPayload {
    private static final Map<String, Type<TimerSyncPacket>> TYPES = new ConcurrentHashMap<>();

    public static Type<TimerSyncPacket> typeFor(String namespace) {
        return TYPES.computeIfAbsent(namespace, ns -> new Type<>(ResourceLocation.fromNamespaceAndPath(ns, "timer_sync")));
    }

    public static StreamCodec<ByteBuf, TimerSyncPacket> codecFor(String namespace) {
        return StreamCodec.composite(
                ByteBufCodecs.INT, TimerSyncPacket::ticksRemaining,
                ByteBufCodecs.INT, TimerSyncPacket::totalTicks,
                (remaining, total) -> new TimerSyncPacket(namespace, remaining, total));
    }

    @Override
    public Type<TimerSyncPacket> type() {
        return typeFor(namespace);
    }
}
