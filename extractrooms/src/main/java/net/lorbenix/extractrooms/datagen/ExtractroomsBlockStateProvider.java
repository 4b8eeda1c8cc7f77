/*
 * Writes blockstate JSON for a fixed list of plain cube blocks, skipping any name whose blockstate
 * file already exists in the known resources. run walks the list, asks hasHandwritten about each
 * name, builds a single-variant blockstate with cubeAllBlockState and queues a stable save. The
 * returned future finishes once every queued save does.
 */
package net.lorbenix.extractrooms.datagen;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public class ExtractroomsBlockStateProvider implements DataProvider
{
    private static final String MODID = "extractrooms";

    /**
     * Each name is used both as the blockstate file name and as the block model it points to, so
     * the blockstate for every entry references extractrooms:block/<name>.
     */
    private static final String[] SIMPLE_CUBES = {
            "asphalt_wool",
            "itchy_wool",
            "almond_jelly",
            "noise",
    };

    private static final String[] OTHER_TRACKED = {
            "asphalt_carpet",
            "itchy_carpet",
            "asphalt_tuft",
            "itchy_twine",
            "wall_vent",
            "desk_table",
            "keyboard",
            "filing_cabinet",
            "lootr_filing_cabinet",
            "watcher",
            "emergency_exit",
            "glaring_lamp",
            "computer",
            "liminal_respawn_unit",
            "water_cooler",
            "lockdown_door_frame"
    };
    private final PackOutput.PathProvider blockStates;
    private final ExistingFileHelper existingFileHelper;

    public ExtractroomsBlockStateProvider(PackOutput output, ExistingFileHelper existingFileHelper)
    {
        this.blockStates = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.existingFileHelper = existingFileHelper;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache)
    {
        List<CompletableFuture<?>> saves = new ArrayList<>();

        for (String name : SIMPLE_CUBES)
        {
            if (hasHandwritten(name))
                continue;

            // saveStable writes through the cache, so a file whose content has not changed is not
            // rewritten between runs.
            saves.add(DataProvider.saveStable(
                    cache,
                    cubeAllBlockState(name),
                    blockStates.json(ResourceLocation.fromNamespaceAndPath(MODID, name))
            ));
        }

        // If nothing was queued, allOf on an empty array completes at once.
        return CompletableFuture.allOf(saves.toArray(CompletableFuture[]::new));
    }

    /**
     * Checks the client resources for blockstates/<name>.json in the mod namespace; for example,
     * noise resolves to extractrooms:blockstates/noise.json.
     */
    private boolean hasHandwritten(String name)
    {
        return existingFileHelper.exists(
                ResourceLocation.fromNamespaceAndPath(MODID, name),
                PackType.CLIENT_RESOURCES,
                ".json",
                "blockstates"
        );
    }

    /**
     * Builds {"variants": {"": {"model": ...}}}. The empty variant key matches every block state,
     * so all states share one model; for example, almond_jelly maps to
     * extractrooms:block/almond_jelly.
     */
    private static JsonObject cubeAllBlockState(String name)
    {
        JsonObject model = new JsonObject();
        model.addProperty("model", MODID + ":block/" + name);

        JsonObject variants = new JsonObject();
        variants.add("", model);

        JsonObject blockState = new JsonObject();
        blockState.add("variants", variants);
        return blockState;
    }

    @Override
    public String getName()
    {
        return "Extractrooms Block States";
    }
}
