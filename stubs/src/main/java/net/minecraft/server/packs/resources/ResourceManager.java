// Stand-in for Minecraft 1.21.1's ResourceManager: only what Extractrooms calls.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    /** Files under the folder in every namespace, keyed by full path (e.g. extractrooms:backrooms_zone/dark_zone.json). */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
