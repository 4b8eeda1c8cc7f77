// Stand-in for NeoForge 21.1's RegisterSpawnPlacementsEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
    private final Map<EntityType<?>, Placement<?>> placements;

    // The host passes the map its natural spawning reads.
    public RegisterSpawnPlacementsEvent(Map<EntityType<?>, Placement<?>> placements) { this.placements = placements; }

    /**
     * Every call overwrites the type's entry and ignores operation; NeoForge also offers OR and
     * AND, which combine predicates.
     */
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        placements.put(type, new Placement<>(placementType, heightmap, predicate));
    }

    public record Placement<T extends Entity>(SpawnPlacementType placementType, Heightmap.Types heightmap,
                                              SpawnPlacements.SpawnPredicate<T> predicate) {}

    public enum Operation { REPLACE }
}
