// Stand-in for Minecraft 1.21.1's NaturalSpawner: mobs of the biomes' spawners appear by themselves near players, as the game spawns them each tick.
package net.minecraft.world.level;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class NaturalSpawner {
    /** The chunks one player's area counts (17 by 17): the caps are per this many chunks. */
    private static final int MAGIC_NUMBER = 289;

    private NaturalSpawner() {}

    /** One tick: in each chunk near a player, every category under its cap tries one spot (persistent ones every 400 ticks; misc never). */
    public static void spawnForChunks(ServerLevel level, List<LevelChunk> chunks) {
        Map<MobCategory, Integer> counts = new EnumMap<>(MobCategory.class);
        for (Entity e : level.entities) if (e instanceof Mob && !e.isRemoved()) counts.merge(e.getType().getCategory(), 1, Integer::sum);
        for (LevelChunk chunk : chunks)
            for (MobCategory category : MobCategory.values())
                if ((!category.isPersistent() || level.getGameTime() % 400L == 0L) && counts.getOrDefault(category, 0) < category.getMaxInstancesPerChunk() * chunks.size() / MAGIC_NUMBER)
                    spawnCategoryForChunk(category, level, chunk, counts);
    }

    /** A random spot of the chunk below its surface; up to 3 groups wander from it, each of the biome's pick for the category. */
    private static void spawnCategoryForChunk(MobCategory category, ServerLevel level, LevelChunk chunk, Map<MobCategory, Integer> counts) {
        RandomSource random = level.random;
        int x = chunk.getPos().getMinBlockX() + random.nextInt(16), z = chunk.getPos().getMinBlockZ() + random.nextInt(16);
        int y = random.nextInt(level.getMinBuildHeight(), chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 2);
        BlockPos start = new BlockPos(x, y, z);
        if (y < level.getMinBuildHeight() + 1 || chunk.getBlockState(start).isRedstoneConductor(chunk, start)) return;
        int spawned = 0;
        for (int group = 0; group < 3; group++) {
            int gx = x, gz = z;
            MobSpawnSettings.SpawnerData data = null;
            int attempts = (int) Math.ceil(random.nextFloat() * 4.0F);
            for (int i = 0; i < attempts; i++) {
                gx += random.nextInt(6) - random.nextInt(6);
                gz += random.nextInt(6) - random.nextInt(6);
                BlockPos pos = new BlockPos(gx, y, gz);
                Player player = level.getNearestPlayer(gx + 0.5, y, gz + 0.5, -1.0, false);
                if (player == null || !level.hasChunkAt(pos)) continue;
                double distance = player.distanceToSqr(gx + 0.5, y, gz + 0.5);
                if (distance <= 576.0) continue; // not within 24 blocks of a player
                if (data == null) {
                    data = pick(level.getBiome(pos).value().getMobSettings().getMobs(category), random);
                    if (data == null) break;
                    attempts = data.minCount() + random.nextInt(1 + data.maxCount() - data.minCount());
                }
                if (!isValidSpawnPosition(level, category, data, pos, distance) || !(data.type().create(level) instanceof Mob mob)) continue;
                mob.moveTo(gx + 0.5, y, gz + 0.5, random.nextFloat() * 360.0F, 0.0F);
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null);
                if (!level.addFreshEntity(mob)) continue;
                counts.merge(category, 1, Integer::sum);
                if (++spawned >= 4) return;
            }
        }
    }

    /** Within 128 blocks of a player (unless persistent), the type's placement and spawn rules pass, and its box is free. */
    private static boolean isValidSpawnPosition(ServerLevel level, MobCategory category, MobSpawnSettings.SpawnerData data, BlockPos pos, double distance) {
        return (category.isPersistent() || distance <= 128.0 * 128.0) && SpawnPlacements.isSpawnPositionOk(data.type(), level, pos)
                && SpawnPlacements.checkSpawnRules(data.type(), level, MobSpawnType.NATURAL, pos, level.random)
                && level.noCollision(data.type().getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5));
    }

    private static MobSpawnSettings.SpawnerData pick(List<MobSpawnSettings.SpawnerData> spawners, RandomSource random) {
        int total = 0;
        for (MobSpawnSettings.SpawnerData d : spawners) total += d.weight();
        if (total <= 0) return null;
        int roll = random.nextInt(total);
        for (MobSpawnSettings.SpawnerData d : spawners) if ((roll -= d.weight()) < 0) return d;
        return null;
    }
}
