// Stand-in for Minecraft 1.21.1's ClientboundAddEntityPacket: only what Extractrooms calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int data;

    /**
     * Entity and position are ignored here, unlike Minecraft's.
     */
    public ClientboundAddEntityPacket(Entity entity, int data, BlockPos pos) { this.data = data; }

    public int getData() { return data; }
}
