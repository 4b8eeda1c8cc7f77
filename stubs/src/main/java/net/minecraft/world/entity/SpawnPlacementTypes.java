// Stand-in for Minecraft 1.21.1's SpawnPlacementTypes: only what Extractrooms calls.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
}
