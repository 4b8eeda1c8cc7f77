/*
 * Test helpers for feeding JSON data to a reload listener: write places a file under a pack
 * folder's data directory, and reload runs a listener once over that folder before it returns.
 */
package net.lorbenix.extractrooms;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Test data packs: files under a folder, run through a reload listener the way the server does. */
public final class Packs {
    private Packs() {}

    public static void write(Path pack, String path, String text) {
        try {
            // The path is relative to data/, so "extractrooms/time_extender/a.json" lands at
            // pack/data/extractrooms/time_extender/a.json; missing parent folders are created.
            Path f = pack.resolve("data").resolve(path);
            Files.createDirectories(f.getParent());
            Files.writeString(f, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void reload(PreparableReloadListener listener, Path pack) {
        // The barrier completes at once and both executors run tasks on the calling thread, so the
        // prepare and apply stages happen inside this call and join returns only after apply;
        // profiling output is discarded.
        listener.reload(CompletableFuture::completedFuture, new MultiPackResourceManager(PackType.SERVER_DATA, List.of(pack)),
                ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, Runnable::run, Runnable::run).join();
    }
}
