// Stand-in for Minecraft 1.21.1's ClientGamePacketListener: only what Extractrooms calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
