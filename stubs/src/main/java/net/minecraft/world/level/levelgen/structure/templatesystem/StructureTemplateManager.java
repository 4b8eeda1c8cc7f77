// Stand-in for Minecraft 1.21.1's StructureTemplateManager: structure NBT files from data packs (data/<ns>/structure/<path>.nbt): only what Extractrooms calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final ResourceManager resourceManager;
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new ConcurrentHashMap<>();

    public StructureTemplateManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    public Optional<StructureTemplate> get(ResourceLocation id) {
        // Looks only in data pack resources, while the real manager first tries the world's
        // generated structures folder.
        return cache.computeIfAbsent(id, k -> {
            Optional<Resource> res = resourceManager.getResource(ResourceLocation.fromNamespaceAndPath(k.getNamespace(), "structure/" + k.getPath() + ".nbt"));
            if (res.isEmpty()) return Optional.empty();
            try (InputStream in = res.get().open()) {
                return Optional.of(readStructure(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap())));
            } catch (IOException e) {
                return Optional.empty();
            }
        });
    }

    /**
     * Does no DataVersion upgrade through the data fixer, unlike the real readStructure, so
     * old-format files load exactly as written.
     */
    public StructureTemplate readStructure(net.minecraft.nbt.CompoundTag tag) {
        StructureTemplate t = new StructureTemplate();
        t.load(tag);
        return t;
    }

    public Stream<ResourceLocation> listTemplates() {
        return resourceManager.listResources("structure", id -> id.getPath().endsWith(".nbt")).keySet().stream()
                .map(id -> ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring("structure/".length(), id.getPath().length() - 4)));
    }
}
