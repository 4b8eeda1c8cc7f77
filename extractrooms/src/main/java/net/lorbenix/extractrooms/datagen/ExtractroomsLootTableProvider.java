/*
 * Sets up loot table data generation with a single entity-context sub-provider.
 */
package net.lorbenix.extractrooms.datagen;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

/**
 * Loot table generation: the mob loot of ExtractroomsEntityLoot.
 */
public class ExtractroomsLootTableProvider extends LootTableProvider {
    public ExtractroomsLootTableProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // An empty required-table set means validation expects no particular tables.
        // ExtractroomsEntityLoot is built through its constructor and checked against the ENTITY
        // parameter set.
        super(output, Set.of(), List.of(new SubProviderEntry(ExtractroomsEntityLoot::new, LootContextParamSets.ENTITY)),
                registries);
    }
}
