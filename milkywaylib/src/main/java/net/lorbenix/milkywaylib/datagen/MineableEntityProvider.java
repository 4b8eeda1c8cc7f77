/*
 * Generates one mineable-entity data file per entity a subclass registers. run clears the
 * collected entries and calls registerMineableEntities, whose add calls fill the map. It then
 * saves each entry and returns one future for all writes.
 */
package net.lorbenix.milkywaylib.datagen;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

/**
 * Writes one {@code data/<modId>/mineable_entities/<entity path>.json} per entity registered in
 * {@link #registerMineableEntities()}, with the fields of {@code MineableEntityAPI.makeMineable}.
 */
public abstract class MineableEntityProvider implements DataProvider {
    private final Path dir;
    private final String modId;
    /**
     * Keyed by entity id in insertion order; adding the same id twice keeps its first position
     * with the later fields.
     */
    private final Map<ResourceLocation, JsonObject> entries = new LinkedHashMap<>();

    protected MineableEntityProvider(PackOutput output, String modId) {
        this.dir = output.getOutputFolder().resolve("data/" + modId + "/mineable_entities");
        this.modId = modId;
    }

    /** Calls {@link #add} for each mineable entity. */
    protected abstract void registerMineableEntities();

    /**
     * Only collects; entries added outside registerMineableEntities are wiped by the clear at the
     * start of run.
     */
    protected void add(ResourceLocation entityType, float hardness, String toolTag, String minTier,
                       String lootTable, String soundType, String particleBlock) {
        JsonObject json = new JsonObject();
        json.addProperty("entity", entityType.toString());
        json.addProperty("hardness", hardness);
        json.addProperty("tool", toolTag);
        json.addProperty("min_tier", minTier);
        json.addProperty("loot_table", lootTable);
        json.addProperty("sound_type", soundType);
        json.addProperty("particle_block", particleBlock);
        entries.put(entityType, json);
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Clearing first means each run writes exactly what registerMineableEntities adds this
        // time.
        entries.clear();
        registerMineableEntities();
        List<CompletableFuture<?>> futures = new ArrayList<>();
        // The file name uses only the id's path; the namespace stays in the entity field.
        entries.forEach((id, json) -> futures.add(DataProvider.saveStable(cache, json, dir.resolve(id.getPath() + ".json"))));
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Mineable Entities: " + modId;
    }
}
