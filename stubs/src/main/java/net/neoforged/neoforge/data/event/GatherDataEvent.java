// Stand-in for NeoForge 21.1's GatherDataEvent: only what Extractrooms calls.
package net.neoforged.neoforge.data.event;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final ExistingFileHelper existingFileHelper;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final boolean client;
    private final boolean server;

    public GatherDataEvent(DataGenerator generator, ExistingFileHelper existingFileHelper,
                           CompletableFuture<HolderLookup.Provider> lookupProvider, boolean client, boolean server) {
        this.generator = generator;
        this.existingFileHelper = existingFileHelper;
        this.lookupProvider = lookupProvider;
        this.client = client;
        this.server = server;
    }

    public DataGenerator getGenerator() { return generator; }

    public ExistingFileHelper getExistingFileHelper() { return existingFileHelper; }

    public CompletableFuture<HolderLookup.Provider> getLookupProvider() { return lookupProvider; }

    public boolean includeClient() { return client; }

    public boolean includeServer() { return server; }
}
