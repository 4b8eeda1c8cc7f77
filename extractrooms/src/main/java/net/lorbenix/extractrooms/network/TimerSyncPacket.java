/*
 * Declares a custom payload, extractrooms:timer_sync, that carries one int count of remaining
 * ticks. CODEC serialises it, and type() lets the network layer route it by that id.
 */
package net.lorbenix.extractrooms.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TimerSyncPacket(int ticksRemaining) implements CustomPacketPayload {
    public static final Type<TimerSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "timer_sync"));

    /**
     * composite reads and writes the single field through ByteBufCodecs.INT, a fixed four-byte
     * int, then rebuilds the record with the canonical constructor; zero or negative values are
     * sent unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, TimerSyncPacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, TimerSyncPacket::ticksRemaining,
                    TimerSyncPacket::new);

    @Override
    public Type<TimerSyncPacket> type() {
        return TYPE;
    }
}
