// Stand-in for Minecraft 1.21.1's EntityDataSerializer: only what Extractrooms calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
