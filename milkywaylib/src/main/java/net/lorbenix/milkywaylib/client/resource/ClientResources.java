package net.lorbenix.milkywaylib.client.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

/** Reads client assets before (or without) a resource manager. */
public final class ClientResources {
    private ClientResources() {}

    /**
     * Bytes of {@code assets/<namespace>/<path>}: from the resource manager when there is one and it has the file,
     * else from {@code fallback}'s classpath; null when neither has it.
     */
    @Nullable
    public static byte[] read(@Nullable ResourceManager rm, ResourceLocation file, ClassLoader fallback) {
        try {
            if (rm != null) {
                Optional<Resource> resource = rm.getResource(file);
                if (resource.isPresent()) {
                    try (InputStream in = resource.get().open()) {
                        return in.readAllBytes();
                    }
                }
            }
            if (fallback == null) return null;
            try (InputStream in = fallback.getResourceAsStream("assets/" + file.getNamespace() + "/" + file.getPath())) {
                return in != null ? in.readAllBytes() : null;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
