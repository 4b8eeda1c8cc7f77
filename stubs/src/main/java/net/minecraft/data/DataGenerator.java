// Stand-in for Minecraft 1.21.1's DataGenerator: only what Extractrooms and the data run call.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) { this.packOutput = new PackOutput(outputFolder); }

    public PackOutput getPackOutput() { return packOutput; }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /** Runs every provider in the order they were added, each to its end. */
    public void run() {
        for (DataProvider provider : providers) {
            // Rewrites every file, unlike Minecraft's hash-cached run.
            provider.run(CachedOutput.NO_CACHE).join();
            System.out.println("Data provider done: " + provider.getName());
        }
    }
}
