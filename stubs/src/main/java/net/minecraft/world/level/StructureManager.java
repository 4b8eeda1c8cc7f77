// Stand-in for Minecraft 1.21.1's StructureManager: only what Extractrooms calls.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public class StructureManager {
    private final RegistryAccess registryAccess;

    public StructureManager(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

    public RegistryAccess registryAccess() { return registryAccess; }
}
