// Stand-in for Minecraft 1.21.1's SpawnPlacements: only what Extractrooms and the host's natural spawning call.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/** Placement type and spawn predicate per entity type, filled from RegisterSpawnPlacementsEvent by the host (the heightmap is for world generation's spawns, not run here). */
public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    private record Data(SpawnPlacementType placement, SpawnPredicate<?> predicate) {}

    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA.put(type, new Data(placement, predicate));
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) {
        Data data = DATA.get(type);
        return data == null || data.placement().isSpawnPositionOk(level, pos, type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Data data = DATA.get(type);
        return data == null || ((SpawnPredicate<T>) data.predicate()).test(type, level, spawnType, pos, random);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
