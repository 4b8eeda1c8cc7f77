// Stand-in for Minecraft 1.21.1's Pack: a pack the repository offers; only what Extractrooms calls.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location; this.resources = resources; this.metadata = metadata; this.selectionConfig = selectionConfig;
    }

    /** Reads pack.mcmeta from the pack; null when it is missing or broken. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig config) {
        try (PackResources pack = resources.openPrimary(location)) {
            IoSupplier<InputStream> meta = pack.getRootResource("pack.mcmeta");
            if (meta == null) return null;
            try (InputStream in = meta.get()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack");
                // Only a plain-string description is read, as literal text, and any other form
                // throws and gives null; Minecraft parses the description as a text component and
                // also reads the pack format.
                return new Pack(location, resources, new Metadata(Component.literal(json.get("description").getAsString())), config);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() { return location.id(); }

    /** The pack's files, as the client's resource manager opens it on a reload. */
    public PackResources open() { return resources.openFull(location, metadata); }

    public enum Position { TOP, BOTTOM }

    public record Metadata(Component description) {}

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
