/*
 * Test helpers that build a data pack in a folder and load it as a server would. Files are written
 * under the pack's data folder, and then reload runs a reload listener over a resource manager
 * made from that one folder. writeNbt writes gzipped binary NBT by hand. It emits the root tag
 * type, an empty root name and then the payload, recursing through compounds and lists. Every file
 * must be written before reload is called, because the listener reads the pack only during that
 * call.
 */
package net.lorbenix.milkywaylib;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Test data packs: files under a folder, run through a reload listener the way the server does. */
public final class Packs {
    private Packs() {}

    /**
     * The path is relative to the pack's data folder and missing parent folders are created; an
     * IOException is rethrown unchecked.
     */
    public static void write(Path pack, String path, String text) {
        try {
            Path f = pack.resolve("data").resolve(path);
            Files.createDirectories(f.getParent());
            Files.writeString(f, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void reload(PreparableReloadListener listener, Path pack) {
        // The barrier completes at once and both executors run tasks on the calling thread, so
        // join returns only after prepare and apply have finished; profiling is discarded.
        listener.reload(CompletableFuture::completedFuture, new MultiPackResourceManager(PackType.SERVER_DATA, List.of(pack)),
                ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, Runnable::run, Runnable::run).join();
    }

    /** Gzipped binary NBT, as structure files are stored (compounds, lists, strings and ints only). */
    public static void writeNbt(Path pack, String path, CompoundTag root) throws IOException {
        Path f = pack.resolve("data").resolve(path);
        Files.createDirectories(f.getParent());
        // Resources close in reverse order, so the gzip stream writes its trailer before the file
        // stream closes.
        try (OutputStream out = Files.newOutputStream(f); DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out))) {
            // The root is written as a compound with an empty name, the header a structure file
            // starts with.
            data.writeByte(Tag.TAG_COMPOUND);
            data.writeUTF("");
            payload(root, data);
        }
    }

    private static void payload(Tag tag, DataOutputStream out) throws IOException {
        if (tag instanceof CompoundTag c) {
            // Each entry is written as its type id, then its key, then its payload; TAG_END closes
            // the compound.
            for (String key : c.getAllKeys()) {
                out.writeByte(c.get(key).getId());
                out.writeUTF(key);
                payload(c.get(key), out);
            }
            out.writeByte(Tag.TAG_END);
        } else if (tag instanceof ListTag l) {
            // The element type comes from the first element; an empty list is written as type
            // TAG_END with size 0.
            out.writeByte(l.isEmpty() ? Tag.TAG_END : l.get(0).getId());
            out.writeInt(l.size());
            for (Tag t : l) payload(t, out);
        } else if (tag instanceof IntTag i) {
            out.writeInt(i.getAsInt());
        } else {
            // Remaining tags are written as a modified-UTF string, the payload layout of a string
            // tag.
            out.writeUTF(tag.getAsString());
        }
    }
}
