/*
 * Generates item model JSON for a sixteen-frame compass into the pack's
 * assets/extractrooms/models/item folder. run first writes one flat generated model per frame,
 * each with a single texture layer, then a root model whose overrides map evenly spaced angle
 * thresholds to those frame models. Every write goes through the shared cache, and the returned
 * future completes once all saves finish.
 */
package net.lorbenix.extractrooms.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** Builds the Temporal Compass item models: one flat item model per compass frame (16 total),
 *  plus a root "temporal_compass" model that overrides on the "angle" property to pick the frame. */
public class TemporalCompassModelDataGen implements DataProvider {
    /**
     * Order matters: entry i becomes frame file i and angle threshold i/16, so reordering entries
     * changes which texture shows at a given angle.
     */
    private static final String[] TEXTURES = {
            "temporal_compass_0n", "temporal_compass_1", "temporal_compass_2", "temporal_compass_3",
            "temporal_compass_4e", "temporal_compass_5", "temporal_compass_6", "temporal_compass_7",
            "temporal_compass_8s", "temporal_compass_9", "temporal_compass_10", "temporal_compass_11",
            "temporal_compass_12w", "temporal_compass_13", "temporal_compass_14", "temporal_compass_15"
    };

    private final Path modelsItem;

    public TemporalCompassModelDataGen(PackOutput out) {
        this.modelsItem = out.getOutputFolder().resolve("assets/extractrooms/models/item");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        List<CompletableFuture<?>> futures = new ArrayList<>();

        for (int i = 0; i < TEXTURES.length; i++) {
            JsonObject model = new JsonObject();
            model.addProperty("parent", "minecraft:item/generated");
            JsonObject textures = new JsonObject();
            textures.addProperty("layer0", "extractrooms:item/" + TEXTURES[i]);
            model.add("textures", textures);
            futures.add(DataProvider.saveStable(cache, model, modelsItem.resolve(frameName(i) + ".json")));
        }

        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        // The root model shows the first frame's texture when no override applies.
        textures.addProperty("layer0", "extractrooms:item/" + TEXTURES[0]);
        root.add("textures", textures);

        JsonArray overrides = new JsonArray();
        for (int i = 0; i < TEXTURES.length; i++) {
            JsonObject entry = new JsonObject();
            JsonObject predicate = new JsonObject();
            // The float cast avoids integer division, which would make every threshold 0;
            // thresholds run 0, 0.0625 up to 0.9375, e.g. i=4 gives 4/16 = 0.25.
            predicate.addProperty("angle", (float) i / TEXTURES.length);
            entry.add("predicate", predicate);
            entry.addProperty("model", "extractrooms:item/" + frameName(i));
            overrides.add(entry);
        }
        root.add("overrides", overrides);
        futures.add(DataProvider.saveStable(cache, root, modelsItem.resolve("temporal_compass.json")));

        // Joins all seventeen saves, sixteen frames plus the root, so the caller waits for every
        // file.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    private static String frameName(int i) {
        // Zero-pads the index, so frame 3 becomes temporal_compass_03, a different name from the
        // texture temporal_compass_3.
        return String.format("temporal_compass_%02d", i);
    }

    @Override
    public String getName() {
        return "Temporal Compass Models";
    }
}
