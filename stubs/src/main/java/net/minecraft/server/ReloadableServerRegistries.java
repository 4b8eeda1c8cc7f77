// Stand-in for Minecraft 1.21.1's ReloadableServerRegistries: only what Extractrooms calls.
package net.minecraft.server;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    /** Reads the data packs' loot_table/ into the server's loot-table registry. */
    public static void reload(RegistryAccess registries, ResourceManager resources) {
        // Only loot tables are read, and synchronously; the game's reload is asynchronous and also
        // reads predicates and item modifiers.
        RegistryDataLoader.load(resources, registries, List.of(new RegistryDataLoader.RegistryData<>(Registries.LOOT_TABLE, LootTable.DIRECT_CODEC)));
    }

    public static class Holder {
        private final RegistryAccess registries;

        public Holder(RegistryAccess registries) { this.registries = registries; }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable t = registries.registryOrThrow(Registries.LOOT_TABLE).get(key);
            return t != null ? t : LootTable.EMPTY;
        }
    }
}
