// Stand-in for NeoForge 21.1's AddPackFindersEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.Event;

public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final Consumer<RepositorySource> sources;

    public AddPackFindersEvent(PackType packType, Consumer<RepositorySource> sources) {
        this.packType = packType;
        this.sources = sources;
    }

    public PackType getPackType() { return packType; }

    public void addRepositorySource(RepositorySource source) { sources.accept(source); }

    // Built-in packs inside the mod jar are client resource packs, which the stand-in host never reads.
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component title, PackSource source,
                               boolean alwaysActive, Pack.Position position) {
    }
}
