/*
 * Defines a network payload for a one-shot run timer event under "<namespace>:timer_event", with
 * the namespace supplied by codecFor rather than sent.
 */
package net.lorbenix.milkywaylib.network;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** One-shot run timer event: the reminder or the expiry. */
public record TimerEventPacket(String namespace, Event event) implements CustomPacketPayload {
    public enum Event { REMINDER, EXPIRED }

    private static final Map<String, Type<TimerEventPacket>> TYPES = new ConcurrentHashMap<>();

    public static Type<TimerEventPacket> typeFor(String namespace) {
        return TYPES.computeIfAbsent(namespace, ns -> new Type<>(ResourceLocation.fromNamespaceAndPath(ns, "timer_event")));
    }

    public static StreamCodec<ByteBuf, TimerEventPacket> codecFor(String namespace) {
        // The event travels as its ordinal in a VarInt, so REMINDER is 0 and EXPIRED is 1.
        // Reordering or inserting constants changes what values already sent mean, and an index
        // outside values() throws on decode.
        return StreamCodec.composite(
                ByteBufCodecs.VAR_INT, p -> p.event().ordinal(),
                i -> new TimerEventPacket(namespace, Event.values()[i]));
    }

    @Override
    public Type<TimerEventPacket> type() {
        return typeFor(namespace);
    }
}
