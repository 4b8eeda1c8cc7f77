// Stand-in for Minecraft 1.21.1's LootTableProvider: only what Extractrooms calls (tables are gathered, not serialized).
package net.minecraft.data.loot;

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
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;
    /** The tables of the last run, by key. */
    protected final Map<ResourceKey<LootTable>, LootTable.Builder> tables = new LinkedHashMap<>();

    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
                             CompletableFuture<HolderLookup.Provider> registries) {
        this.requiredTables = requiredTables; this.subProviders = subProviders; this.registries = registries;
    }

    @Override public CompletableFuture<?> run(CachedOutput output) {
        return registries.thenAccept(lookup -> {
            tables.clear();
            for (SubProviderEntry e : subProviders) e.provider().apply(lookup).generate(tables::put);
            for (ResourceKey<LootTable> k : requiredTables)
                if (!tables.containsKey(k)) throw new IllegalStateException("Missing built-in table: " + k.location());
        });
    }

    @Override public String getName() { return "Loot Tables"; }

    public record SubProviderEntry(Function<HolderLookup.Provider, LootTableSubProvider> provider, LootContextParamSet paramSet) {}
}
