/*
 * Declares a custom payload with no fields, identified as extractrooms:timer_expired, which
 * carries no data beyond its type id.
 */
package net.lorbenix.extractrooms.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TimerExpiredPacket() implements CustomPacketPayload {
    public static final Type<TimerExpiredPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "timer_expired"));

    /**
     * With the unit codec nothing goes on the wire, and decoding returns this one empty instance.
     */
    public static final StreamCodec<ByteBuf, TimerExpiredPacket> STREAM_CODEC =
            StreamCodec.unit(new TimerExpiredPacket());

    @Override
    public Type<TimerExpiredPacket> type() {
        return TYPE;
    }
}
