// Stand-in for Minecraft 1.21.1's EntityLootSubProvider: only what Extractrooms calls.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class EntityLootSubProvider implements LootTableSubProvider {
    private final Map<ResourceKey<LootTable>, LootTable.Builder> map = new LinkedHashMap<>();

    protected EntityLootSubProvider(FeatureFlagSet enabledFeatures, HolderLookup.Provider registries) {}

    public abstract void generate();

    /**
     * An empty stream in this stub; the NeoForge class streams the whole entity type registry.
     */
    protected Stream<EntityType<?>> getKnownEntityTypes() { return Stream.empty(); }

    protected void add(EntityType<?> type, LootTable.Builder builder) { add(type, type.getDefaultLootTable(), builder); }
    protected void add(EntityType<?> type, ResourceKey<LootTable> table, LootTable.Builder builder) { map.put(table, builder); }

    /** Runs generate and hands every table to the consumer. */
    @Override public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        generate();
        map.forEach(output);
    }
}
