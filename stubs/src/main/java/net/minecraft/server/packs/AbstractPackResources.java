// Stand-in for Minecraft 1.21.1's AbstractPackResources: only what Extractrooms calls.
package net.minecraft.server.packs;

public abstract class AbstractPackResources implements PackResources {
    private final PackLocationInfo location;

    protected AbstractPackResources(PackLocationInfo location) { this.location = location; }

}
