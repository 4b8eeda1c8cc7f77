/*
 * Serves a client resource pack from an in-memory map of resource location to bytes. Register adds
 * a repository source to the pack-finder event. Its supplier opens a VirtualPackResources holding
 * a fresh copy of the contents map on each open, so what the supplier returns then is what the
 * pack holds. Lookups read only that copy: getResource and listResources answer for client
 * resources alone, and the root answers only pack.mcmeta, generated once per instance from the
 * title and format number.
 */
package net.lorbenix.milkywaylib.client.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A client resource pack served from memory: each key {@code ns:path} is the file {@code assets/ns/path}.
 * Registered as required, always on top and not movable; the contents supplier is asked again on each reload.
 */
public final class VirtualPackResources extends AbstractPackResources {
    /** Resource pack format of Minecraft 1.21.1. */
    private static final int PACK_FORMAT = 34;

    /**
     * An immutable copy taken when the pack is opened; later changes to the supplier's map reach
     * it only through a new open.
     */
    private final Map<ResourceLocation, byte[]> files;
    private final byte[] packMeta;

    private VirtualPackResources(PackLocationInfo location, Map<ResourceLocation, byte[]> files) {
        super(location);
        this.files = files;
        JsonObject pack = new JsonObject();
        pack.addProperty("description", location.title().getString());
        pack.addProperty("pack_format", PACK_FORMAT);
        JsonObject meta = new JsonObject();
        meta.add("pack", pack);
        // Produces {"pack":{"description":<title>,"pack_format":34}}, serialized once per
        // instance.
        this.packMeta = meta.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void register(AddPackFindersEvent event, String id, Component title,
                                Supplier<Map<ResourceLocation, byte[]>> contents) {
        // The event fires per pack type; server data packs are skipped here.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        PackLocationInfo info = new PackLocationInfo(id, title, PackSource.BUILT_IN, Optional.empty());
        Pack.ResourcesSupplier resources = new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo location) {
                // Each open calls the contents supplier and copies its map. Map.copyOf throws on
                // null keys or values.
                return new VirtualPackResources(location, Map.copyOf(contents.get()));
            }

            @Override
            public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
                // Full and primary opens give the same pack, since it has no overlays.
                return openPrimary(location);
            }
        };
        event.addRepositorySource(onLoad -> {
            // Required, placed on top, and fixed in position. A null result, meaning the metadata
            // could not be read, adds nothing.
            Pack pack = Pack.readMetaAndCreate(info, resources, PackType.CLIENT_RESOURCES,
                    new PackSelectionConfig(true, Pack.Position.TOP, true));
            if (pack != null) onLoad.accept(pack);
        });
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> getRootResource(String... elements) {
        // The only root file is the generated pack.mcmeta; path elements are joined with "/"
        // before comparing.
        return String.join("/", elements).equals("pack.mcmeta") ? () -> new ByteArrayInputStream(packMeta) : null;
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        // Server data lookups always miss, matching getNamespaces.
        byte[] bytes = type == PackType.CLIENT_RESOURCES ? files.get(location) : null;
        return bytes != null ? () -> new ByteArrayInputStream(bytes) : null;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, PackResources.ResourceOutput output) {
        if (type != PackType.CLIENT_RESOURCES) return;
        // Matches whole directories only: path "textures" becomes "textures/", which matches
        // "textures/a.png" but not "texturesx/b.png".
        String prefix = path.endsWith("/") ? path : path + "/";
        // Scans every entry, so listing cost grows with the pack size.
        files.forEach((location, bytes) -> {
            if (location.getNamespace().equals(namespace) && location.getPath().startsWith(prefix)) {
                output.accept(location, () -> new ByteArrayInputStream(bytes));
            }
        });
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new HashSet<>();
        // Namespaces come from the map keys, collected into a new set on each call.
        if (type == PackType.CLIENT_RESOURCES) files.keySet().forEach(l -> namespaces.add(l.getNamespace()));
        return namespaces;
    }

    /**
     * Nothing to release; all contents live on the heap.
     */
    @Override
    public void close() {
    }
}
