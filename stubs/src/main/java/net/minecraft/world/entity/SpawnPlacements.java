// Stand-in for Minecraft 1.21.1's SpawnPlacements: only what Extractrooms calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/** Spawn predicates per entity type, filled from RegisterSpawnPlacementsEvent by the host (placement type and heightmap are the spawner's). */
public class SpawnPlacements {
    private static final Map<EntityType<?>, SpawnPredicate<?>> DATA = new HashMap<>();

    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA.put(type, predicate);
    }


    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
