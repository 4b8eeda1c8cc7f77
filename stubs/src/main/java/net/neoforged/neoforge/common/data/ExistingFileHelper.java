// Stand-in for NeoForge 21.1's ExistingFileHelper: only what Extractrooms calls.
package net.neoforged.neoforge.common.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/** Answers whether a resource already exists in the given resource roots (e.g. src/main/resources). */
public class ExistingFileHelper {
    private final List<Path> roots;

    public ExistingFileHelper(Collection<Path> roots) { this.roots = List.copyOf(roots); }

    public boolean exists(ResourceLocation loc, PackType type, String pathSuffix, String pathPrefix) {
        String dir = type == PackType.CLIENT_RESOURCES ? "assets" : "data";
        String rel = dir + "/" + loc.getNamespace() + "/" + pathPrefix + "/" + loc.getPath() + pathSuffix;
        return roots.stream().anyMatch(root -> Files.exists(root.resolve(rel)));
    }
}
