// Stand-in for Minecraft 1.21.1's ClientboundSoundPacket: a sound the server plays, as a client within hearing gets it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) implements Packet<ClientGamePacketListener> {
}
