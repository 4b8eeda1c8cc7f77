/*
 * Generates the cube models and blockstate for a wall block with four face-state properties, each
 * ranging 0..3. run walks all 256 north/east/south/west combinations and writes one model per
 * combination. Combinations containing rippedState also get a ripped model. Each combination
 * becomes one blockstate variant, either a single model or a weighted pair. Model and blockstate
 * writes are collected into one combined future.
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
 * Block models and blockstate of a connected wall (see {@code ConnectedWallLogic}): one cube model
 * {@code <prefix>_n_e_s_w} per combination of the four face states, textured with
 * {@code faceTextures[state]}. Combinations with a face in {@code rippedState} also get a
 * {@code _r} model with those faces ripped, picked {@code rippedWeight} times in
 * {@code baseWeight + rippedWeight}.
 */
public class ConnectedWallDataGen implements DataProvider {
    private final Path root;
    private final String modId;
    private final String modelPrefix;
    private final String blockName;
    /**
     * Indexed by face state 0..3, so it needs at least four entries; the strings are used as
     * texture ids verbatim, unlike model names, which get the modId:block/ prefix.
     */
    private final String[] faceTextures;
    private final String rippedTexture;
    private final String particleTexture;
    private final String upTexture;
    private final String downTexture;
    private final int rippedState;
    private final int baseWeight;
    private final int rippedWeight;

    public ConnectedWallDataGen(PackOutput output, String modId, String modelPrefix, String blockName, String[] faceTextures,
                                String rippedTexture, String particleTexture, String upTexture, String downTexture,
                                int rippedState, int baseWeight, int rippedWeight) {
        this.root = output.getOutputFolder().resolve("assets/" + modId);
        this.modId = modId;
        this.modelPrefix = modelPrefix;
        this.blockName = blockName;
        this.faceTextures = faceTextures;
        this.rippedTexture = rippedTexture;
        this.particleTexture = particleTexture;
        this.upTexture = upTexture;
        this.downTexture = downTexture;
        this.rippedState = rippedState;
        this.baseWeight = baseWeight;
        this.rippedWeight = rippedWeight;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        Path models = root.resolve("models/block");
        List<CompletableFuture<?>> futures = new ArrayList<>();
        JsonObject variants = new JsonObject();
        for (int n = 0; n < 4; n++) {
            for (int e = 0; e < 4; e++) {
                for (int s = 0; s < 4; s++) {
                    for (int w = 0; w < 4; w++) {
                        // The model name orders the states n, e, s, w; with prefix wall, north 2
                        // and the rest 0, the name is wall_2_0_0_0.
                        String name = "%s_%d_%d_%d_%d".formatted(modelPrefix, n, e, s, w);
                        futures.add(DataProvider.saveStable(cache, model(n, e, s, w, false), models.resolve(name + ".json")));
                        // The property key lists the states alphabetically, east first, unlike the
                        // model name.
                        String key = "east_state=%d,north_state=%d,south_state=%d,west_state=%d".formatted(e, n, s, w);
                        // Combinations without any ripped face get one unweighted variant; if
                        // rippedState is outside 0..3, every combination takes this path.
                        if (n != rippedState && e != rippedState && s != rippedState && w != rippedState) {
                            variants.add(key, variant(name, -1));
                            continue;
                        }
                        // With rippedState 3 this holds for 256 - 81 = 175 combinations, giving
                        // 431 models in all.
                        futures.add(DataProvider.saveStable(cache, model(n, e, s, w, true), models.resolve(name + "_r.json")));
                        // Weighted pair: with baseWeight 3 and rippedWeight 1, the ripped model is
                        // picked once in four placements.
                        JsonArray list = new JsonArray();
                        list.add(variant(name, baseWeight));
                        list.add(variant(name + "_r", rippedWeight));
                        variants.add(key, list);
                    }
                }
            }
        }
        JsonObject blockstate = new JsonObject();
        blockstate.add("variants", variants);
        futures.add(DataProvider.saveStable(cache, blockstate, root.resolve("blockstates/" + blockName + ".json")));
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    private JsonObject variant(String model, int weight) {
        JsonObject v = new JsonObject();
        v.addProperty("model", modId + ":block/" + model);
        // A negative weight means the entry carries no weight field.
        if (weight >= 0) v.addProperty("weight", weight);
        return v;
    }

    /**
     * Only the four side faces vary; particle, up and down are the same in every model.
     */
    private JsonObject model(int n, int e, int s, int w, boolean ripped) {
        JsonObject textures = new JsonObject();
        textures.addProperty("particle", particleTexture);
        textures.addProperty("north", face(n, ripped));
        textures.addProperty("east", face(e, ripped));
        textures.addProperty("south", face(s, ripped));
        textures.addProperty("west", face(w, ripped));
        textures.addProperty("up", upTexture);
        textures.addProperty("down", downTexture);
        JsonObject m = new JsonObject();
        m.addProperty("parent", "minecraft:block/cube");
        m.add("textures", textures);
        return m;
    }

    private String face(int state, boolean ripped) {
        // In a ripped model, only faces whose state equals rippedState swap to rippedTexture; the
        // others keep their normal texture.
        return ripped && state == rippedState ? rippedTexture : faceTextures[state];
    }

    @Override
    public String getName() {
        return "Connected Wall Models: " + blockName;
    }
}
