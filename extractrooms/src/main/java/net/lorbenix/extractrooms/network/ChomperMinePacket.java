/*
 * Network payload holding only an entity id, under the extractrooms:chomper_mine type.
 */
package net.lorbenix.extractrooms.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ChomperMinePacket(int entityId) implements CustomPacketPayload {
    public static final Type<ChomperMinePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "chomper_mine")
    );

    /**
     * The id is read and written as a VarInt, so small non-negative ids take few bytes, while a
     * negative id takes the full five.
     */
    public static final StreamCodec<ByteBuf, ChomperMinePacket> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChomperMinePacket::entityId,
            ChomperMinePacket::new
    );

    @Override
    public Type<ChomperMinePacket> type() {
        return TYPE;
    }
}
