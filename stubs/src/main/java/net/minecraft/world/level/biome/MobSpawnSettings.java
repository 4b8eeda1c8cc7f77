// Stand-in for Minecraft 1.21.1's MobSpawnSettings: a biome's spawners by mob category (the spawn costs are not read).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Maps each mob category to its weighted spawners, and a category missing from the map gives an
 * empty list; the decoder ignores creature_spawn_probability, which the game reads.
 */
public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());
    public static final MapCodec<MobSpawnSettings> CODEC = Codec.unboundedMap(MobCategory.CODEC, SpawnerData.CODEC.listOf())
            .optionalFieldOf("spawners", Map.of()).xmap(MobSpawnSettings::new, s -> s.spawners);

    private final Map<MobCategory, List<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) { this.spawners = spawners; }

    public List<SpawnerData> getMobs(MobCategory category) { return spawners.getOrDefault(category, List.of()); }

    /** One weighted entry: the type and how many spawn together. */
    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
        public static final Codec<SpawnerData> CODEC = RecordCodecBuilder.create(i -> i.group(
                BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("type").forGetter(SpawnerData::type),
                Codec.INT.fieldOf("weight").forGetter(SpawnerData::weight),
                Codec.INT.fieldOf("minCount").forGetter(SpawnerData::minCount),
                Codec.INT.fieldOf("maxCount").forGetter(SpawnerData::maxCount)
        ).apply(i, SpawnerData::new));
    }
}
