/*
 * Defines the respawn_unit_reject payload type and its codec. On write, the codec encodes the
 * position and then the stack. On read, it decodes them in that same order and passes them to the
 * record constructor.
 */
package net.lorbenix.extractrooms.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Payload carrying a block position and a (possibly empty) item stack
 * for a rejected respawn unit.
 */
public record RespawnUnitRejectPacket(BlockPos pos, ItemStack item) implements CustomPacketPayload {

    public static final Type<RespawnUnitRejectPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "respawn_unit_reject")
    );

    /**
     * A RegistryFriendlyByteBuf is required because item stack encoding needs registry access.
     * OPTIONAL_STREAM_CODEC accepts an empty stack, whereas ItemStack.STREAM_CODEC rejects one.
     * The order of the field pairs fixes the order on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RespawnUnitRejectPacket> CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, RespawnUnitRejectPacket::pos,
                    ItemStack.OPTIONAL_STREAM_CODEC, RespawnUnitRejectPacket::item,
                    RespawnUnitRejectPacket::new
            );

    @Override
    public Type<RespawnUnitRejectPacket> type() {
        return TYPE;
    }
}
