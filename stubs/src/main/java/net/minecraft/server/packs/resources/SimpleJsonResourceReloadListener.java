// Stand-in for Minecraft 1.21.1's SimpleJsonResourceReloadListener: every data/<ns>/<directory>/**.json, keyed by id; only what Extractrooms calls.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }

    @Override
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager rm, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        rm.listResources(directory, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(directory.length() + 1, path.length() - 5));
            try (Reader reader = resource.openAsReader()) {
                // An empty file makes gson return null, and this stub stores that null, while the
                // game rejects an empty file and logs it as an error.
                out.put(id, gson.fromJson(reader, JsonElement.class));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return out;
    }
}
