// Stand-in for Minecraft 1.21.1's IoSupplier: only what Extractrooms calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
