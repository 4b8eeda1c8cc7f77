// Stand-in for Minecraft 1.21.1's PacketListener: only what Extractrooms calls.
package net.minecraft.network;

public interface PacketListener {
}
