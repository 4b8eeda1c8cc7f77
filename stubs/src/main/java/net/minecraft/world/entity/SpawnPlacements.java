// Stand-in for Minecraft 1.21.1's SpawnPlacements: only what Extractrooms calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/** Placement rules per entity type, filled from RegisterSpawnPlacementsEvent by the host. */
public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA.put(type, new Data(heightmap, placement, predicate));
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data d = DATA.get(type);
        return d == null ? SpawnPlacementTypes.NO_RESTRICTIONS : d.placement();
    }

    public static Heightmap.Types getHeightmapType(EntityType<?> type) {
        Data d = DATA.get(type);
        return d == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : d.heightmap();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Data d = DATA.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate()).test(type, level, spawnType, pos, random);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }

    private record Data(Heightmap.Types heightmap, SpawnPlacementType placement, SpawnPredicate<?> predicate) {}
}
