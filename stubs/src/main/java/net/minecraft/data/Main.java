// Stand-in for Minecraft 1.21.1's data run Main as NeoForge runs it: loads the mods, posts GatherDataEvent on each mod bus and runs every provider they add.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public class Main {
    /** --output DIR: where the files are written; --existing DIR (repeatable): the hand-written resources the providers may look up. */
    public static void main(String[] args) throws Exception {
        Path output = Path.of("generated");
        List<Path> existing = new ArrayList<>();
        for (int i = 0; i < args.length; i += 2) {
            switch (args[i]) {
                case "--output" -> output = Path.of(args[i + 1]);
                case "--existing" -> existing.add(Path.of(args[i + 1]));
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        net.minecraft.server.Main.loadMods(Dist.CLIENT); // the data run loads the mods as the client does
        RegistryAccess registries = new RegistryAccess(); // the data registries (enchantments, worldgen) from the data packs, as the server reads them
        RegistryDataLoader.load(new MultiPackResourceManager(PackType.SERVER_DATA, net.minecraft.server.Main.packs), registries, RegistryDataLoader.WORLDGEN_REGISTRIES);
        DataGenerator generator = new DataGenerator(output);
        net.minecraft.server.Main.postModBus(new GatherDataEvent(generator, new ExistingFileHelper(existing),
                CompletableFuture.completedFuture(registries), true, true));
        generator.run();
    }
}
