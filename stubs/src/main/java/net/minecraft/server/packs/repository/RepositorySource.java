// Stand-in for Minecraft 1.21.1's RepositorySource: only what Extractrooms calls.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
