// Stand-in for NeoForge 21.1's SoundDefinitionsProvider: only what Extractrooms calls.
package net.neoforged.neoforge.common.data;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonObject;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Writes assets/<modid>/sounds.json from the definitions added in registerSounds. */
public abstract class SoundDefinitionsProvider implements DataProvider {
    private final PackOutput output;
    private final String modId;
    private final Map<String, SoundDefinition> sounds = new TreeMap<>();

    /**
     * The helper is ignored here, whereas NeoForge's provider uses it to check that each
     * referenced sound file exists and fails the run when one is missing.
     */
    protected SoundDefinitionsProvider(PackOutput output, String modId, ExistingFileHelper helper) {
        this.output = output;
        this.modId = modId;
    }

    public abstract void registerSounds();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        registerSounds();
        if (sounds.isEmpty()) return CompletableFuture.completedFuture(null); // no file when there is nothing to define
        JsonObject json = new JsonObject();
        sounds.forEach((name, definition) -> json.add(name, definition.serialize()));
        return DataProvider.saveStable(cache, json, output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "")
                .json(ResourceLocation.fromNamespaceAndPath(modId, "sounds")));
    }

    @Override
    public String getName() { return "Sound Definitions"; }

    protected static SoundDefinition definition() { return new SoundDefinition(); }

    protected static SoundDefinition.Sound sound(ResourceLocation name) { return new SoundDefinition.Sound(name); }

    protected void add(SoundEvent soundEvent, SoundDefinition definition) {
        if (sounds.put(soundEvent.getLocation().getPath(), definition) != null)
            throw new IllegalStateException("Sound event " + soundEvent.getLocation() + " already exists");
    }
}
