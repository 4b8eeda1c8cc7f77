// Stand-in for Minecraft 1.21.1's LootTableProvider: writes data/<ns>/loot_table/<path>.json through the loot codecs; only what Extractrooms calls.
package net.minecraft.data.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
                             CompletableFuture<HolderLookup.Provider> registries) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "loot_table");
        this.requiredTables = requiredTables; this.subProviders = subProviders; this.registries = registries;
    }

    /** Each table gets its sub-provider's parameter set and a random sequence named after itself. */
    @Override public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenCompose(lookup -> {
            Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
            for (SubProviderEntry e : subProviders) e.provider().apply(lookup).generate((key, builder) -> {
                if (tables.put(key, builder.setRandomSequence(key.location()).setParamSet(e.paramSet()).build()) != null)
                    throw new IllegalStateException("Duplicate loot table " + key.location());
            });
            // Only required tables are checked here, and the first missing one throws at once; the
            // game's provider also validates each table's contents against its parameter set and
            // logs all problems before failing.
            for (ResourceKey<LootTable> k : requiredTables)
                if (!tables.containsKey(k)) throw new IllegalStateException("Missing built-in table: " + k.location());
            List<CompletableFuture<?>> saves = new ArrayList<>();
            tables.forEach((key, table) -> saves.add(DataProvider.saveStable(output, lookup, LootTable.DIRECT_CODEC, table, pathProvider.json(key.location()))));
            return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
        });
    }

    @Override public String getName() { return "Loot Tables"; }

    public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, LootContextParamSet paramSet) {}
}
