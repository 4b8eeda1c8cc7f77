package net.lorbenix.extractrooms.datagen;

import net.lorbenix.extractrooms.ModSounds;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.common.data.SoundDefinitionsProvider;

/**
 * Generates sound definitions for all mod sounds.
 * <p>
 * Iterates over the {@link net.lorbenix.extractrooms.ModSounds} registry and
 * creates a minimal {@code sounds.json} entry for each sound that does not
 * already have a manual definition. Each entry points to the sound file that
 * matches the registry name.
 */
public class ExtractroomsSoundDefinitionsProvider extends SoundDefinitionsProvider {

    /**
     * Creates the provider using the default mod ID.
     *
     * @param output        Datagen output root.
     * @param helper        Existing file helper to validate asset references.
     */
    public ExtractroomsSoundDefinitionsProvider(PackOutput output, ExistingFileHelper helper) {
        super(output, "extractrooms", helper);
    }

    @Override
    public void registerSounds() {
        // Load existing manual definitions if available to avoid overwriting
        java.util.Set<String> existing = this.loadExistingKeys();
        // As with the language file, a missing or unreadable sounds.json generates nothing, and a
        // null set never reaches the contains check.
        if (existing == null) {
            return;
        }

        ModSounds.SOUNDS.getEntries().forEach(holder -> {
            // The path serves both as the event name and as the sound file location, so a file
            // named after the registry path must exist under assets/extractrooms/sounds.
            String path = holder.getId().getPath();
            // sounds.json keys are event names without a namespace, so they are matched against
            // the registry path alone.
            if (existing.contains(path)) {
                return;
            }

            // Create a sound definition pointing to extractrooms:path
            this.add(holder.get(),
                    definition().with(sound(ResourceLocation.fromNamespaceAndPath("extractrooms", path))));
        });
    }

    private java.util.Set<String> loadExistingKeys() {
        // This path is relative to the working directory, the same as in the language provider.
        java.nio.file.Path path = java.nio.file.Path.of("src/main/resources/assets/extractrooms/sounds.json");
        if (!java.nio.file.Files.exists(path)) {
            return null;
        }

        try (java.io.Reader r = java.nio.file.Files.newBufferedReader(path)) {
            com.google.gson.JsonObject json = new com.google.gson.Gson().fromJson(r, com.google.gson.JsonObject.class);
            return json.keySet();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
