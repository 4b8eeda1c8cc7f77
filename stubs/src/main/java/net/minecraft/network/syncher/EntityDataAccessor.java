// Stand-in for Minecraft 1.21.1's EntityDataAccessor: only what Extractrooms calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
