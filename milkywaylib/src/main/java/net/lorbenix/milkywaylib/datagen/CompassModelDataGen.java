/*
 * Generates the item models for a compass whose needle is drawn as one texture per frame. run
 * writes a flat generated-item model for each frame and collects one override per frame into the
 * root model, which shows the first frame by default. All file writes are gathered into one
 * future.
 */
package net.lorbenix.milkywaylib.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/**
 * Item models of a compass with one texture per needle frame: {@code <item>_00..NN} flat models and
 * the root {@code <item>} model picking a frame by the {@code angle} property (frame i at i/n).
 */
public class CompassModelDataGen implements DataProvider {
    private final Path modelsDir;
    private final String modId;
    private final String itemName;
    private final String[] frameTextures;

    public CompassModelDataGen(PackOutput output, String modId, String itemName, String[] frameTextures) {
        // Models land in assets/<modId>/models/item under the pack output folder.
        this.modelsDir = output.getOutputFolder().resolve("assets/" + modId + "/models/item");
        this.modId = modId;
        this.itemName = itemName;
        this.frameTextures = frameTextures;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        JsonArray overrides = new JsonArray();
        for (int i = 0; i < frameTextures.length; i++) {
            // Two-digit index: itemName dial and frame 3 give dial_03.
            String frame = "%s_%02d".formatted(itemName, i);
            futures.add(DataProvider.saveStable(cache, flatModel(frameTextures[i]), modelsDir.resolve(frame + ".json")));
            JsonObject predicate = new JsonObject();
            // Frame i starts at angle i/n; with 4 frames the thresholds are 0, 0.25, 0.5 and 0.75,
            // listed in ascending order.
            predicate.addProperty("angle", (float) i / frameTextures.length);
            JsonObject entry = new JsonObject();
            entry.add("predicate", predicate);
            entry.addProperty("model", modId + ":item/" + frame);
            overrides.add(entry);
        }
        // frameTextures needs at least one entry, or this index throws.
        JsonObject root = flatModel(frameTextures[0]);
        root.add("overrides", overrides);
        futures.add(DataProvider.saveStable(cache, root, modelsDir.resolve(itemName + ".json")));
        // Completes once every model file is saved.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    private JsonObject flatModel(String texture) {
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", modId + ":item/" + texture);
        JsonObject model = new JsonObject();
        model.addProperty("parent", "minecraft:item/generated");
        model.add("textures", textures);
        return model;
    }

    @Override
    public String getName() {
        return "Compass Models: " + itemName;
    }
}
