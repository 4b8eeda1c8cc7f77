/*
 * Writes the Familiar Wall resources: one cube model per combination of four face states, and a
 * blockstate whose variants map each combination to its model. The states index TEX for each
 * horizontal face, while top and bottom always use the tile texture. Combinations that contain a
 * state-0 face also get a ripped model, picked by weight. Every file write is collected as a
 * future, and run completes once all of them have finished.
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

/** Generates the Familiar Wall variant blockstate + model JSONs: 256 per-face texture combinations,
 *  plus a 1:49 "ripped" alternative for every combination with at least one face in state 0. */
public class FamiliarWallDataGen implements DataProvider {
    private final Path root;

    /**
     * Indexed by face state 0 to 3, so state 0 is the middle texture and the only state that can
     * be ripped.
     */
    private static final String[] TEX = {
            "extractrooms:block/backrooms_middle",
            "extractrooms:block/backrooms_top",
            "extractrooms:block/backrooms_bottom",
            "extractrooms:block/backrooms"
    };

    public FamiliarWallDataGen(PackOutput out) {
        this.root = out.getOutputFolder();
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        Path modelsDir = root.resolve("assets/extractrooms/models/block");
        Path blockstateDir = root.resolve("assets/extractrooms/blockstates");
        List<CompletableFuture<?>> futures = new ArrayList<>();
        JsonObject variants = new JsonObject();

        // Four states on four faces give 4^4 = 256 combinations. Of these, 3^4 = 81 have no
        // state-0 face, so the other 175 also get a ripped model, for 431 model files.
        for (int n = 0; n < 4; n++) {
            for (int e = 0; e < 4; e++) {
                for (int s = 0; s < 4; s++) {
                    for (int w = 0; w < 4; w++) {
                        String name = "fw_%d_%d_%d_%d".formatted(n, e, s, w);
                        futures.add(DataProvider.saveStable(cache, buildModel(TEX[n], TEX[e], TEX[s], TEX[w]),
                                modelsDir.resolve(name + ".json")));

                        // Model names list the faces as north, east, south, west, but the key
                        // lists properties alphabetically. For example, n=1, e=2, s=0, w=3 gives
                        // the name fw_1_2_0_3 and the key
                        // east_state=2,north_state=1,south_state=0,west_state=3.
                        String key = "east_state=%d,north_state=%d,south_state=%d,west_state=%d".formatted(e, n, s, w);

                        // no face in state 0: single model, no ripped alternative
                        if (n != 0 && e != 0 && s != 0 && w != 0) {
                            JsonObject v = new JsonObject();
                            v.addProperty("model", "extractrooms:block/" + name);
                            variants.add(key, v);
                            continue;
                        }

                        // ripped: a second model where each state-0 face becomes backrooms_ripped
                        String rippedName = "fw_%d_%d_%d_%d_r".formatted(n, e, s, w);
                        // Only state-0 faces swap texture: fw_0_2_0_3_r has ripped north and south
                        // faces, while east and west keep TEX[2] and TEX[3].
                        String rn = n == 0 ? "extractrooms:block/backrooms_ripped" : TEX[n];
                        String re = e == 0 ? "extractrooms:block/backrooms_ripped" : TEX[e];
                        String rs = s == 0 ? "extractrooms:block/backrooms_ripped" : TEX[s];
                        String rw = w == 0 ? "extractrooms:block/backrooms_ripped" : TEX[w];
                        futures.add(DataProvider.saveStable(cache, buildModel(rn, re, rs, rw),
                                modelsDir.resolve(rippedName + ".json")));

                        JsonArray variantList = new JsonArray();
                        JsonObject base = new JsonObject();
                        base.addProperty("model", "extractrooms:block/" + name);
                        // Weights of 49 and 1 make the ripped model appear for about 1 in 50
                        // placements of that combination.
                        base.addProperty("weight", 49);
                        variantList.add(base);
                        JsonObject rip = new JsonObject();
                        rip.addProperty("model", "extractrooms:block/" + rippedName);
                        rip.addProperty("weight", 1);
                        variantList.add(rip);

                        variants.add(key, variantList);
                    }
                }
            }
        }

        JsonObject blockstate = new JsonObject();
        blockstate.add("variants", variants);
        futures.add(DataProvider.saveStable(cache, blockstate, blockstateDir.resolve("familiar_wall.json")));

        // Completes when every queued save, models and blockstate alike, has finished: 432 futures
        // in all.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    /**
     * Builds a cube-parent model with the four given side textures, fixed tile textures on top and
     * bottom, and the plain backrooms texture for particles.
     */
    private static JsonObject buildModel(String north, String east, String south, String west) {
        JsonObject textures = new JsonObject();
        textures.addProperty("particle", "extractrooms:block/backrooms");
        textures.addProperty("north", north);
        textures.addProperty("east", east);
        textures.addProperty("south", south);
        textures.addProperty("west", west);
        textures.addProperty("up", "extractrooms:block/backrooms_tile");
        textures.addProperty("down", "extractrooms:block/backrooms_tile");

        JsonObject m = new JsonObject();
        m.addProperty("parent", "minecraft:block/cube");
        m.add("textures", textures);
        return m;
    }

    @Override
    public String getName() {
        return "Familiar Wall Models";
    }
}
