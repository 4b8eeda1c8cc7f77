/*
 * Declares a custom network payload with no fields, identified as extractrooms:reminder, so its
 * arrival alone is the whole message.
 */
package net.lorbenix.extractrooms.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ReminderPacket() implements CustomPacketPayload {
    public static final Type<ReminderPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "reminder"));

    /**
     * StreamCodec.unit writes no bytes and decodes to this same instance, which works only because
     * the record has no fields.
     */
    public static final StreamCodec<ByteBuf, ReminderPacket> STREAM_CODEC =
            StreamCodec.unit(new ReminderPacket());

    @Override
    public Type<ReminderPacket> type() {
        return TYPE;
    }
}
