package net.lorbenix.extractrooms.datagen;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * Generates language files for all mod blocks and items.
 * <p>
 * It uses the registry's description IDs as keys, so the generated keys
 * match the in-game ones regardless of the 'block.' or 'item.' prefix.
 */
public class ExtractroomsLanguageProvider extends LanguageProvider {

    /**
     * Initializes the provider for US English (en_us).
     *
     * @param output The mod's datagen output.
     */
    public ExtractroomsLanguageProvider(PackOutput output) {
        super(output, "extractrooms", "en_us");
    }

    /**
     * Adds translations for all registered blocks and items that do not
     * already have a manual translation defined in en_us.json.
     * Nothing is added when that file is missing or cannot be read.
     */
    @Override
    protected void addTranslations() {
        // Read existing manual translations if available
        Set<String> existing = this.loadExistingKeys();
        // Returning here keeps a null set from reaching the contains checks below, so a missing or
        // unreadable en_us.json means no keys are generated at all.
        if (existing == null) {
            return;
        }

        // Use descriptionId from the registered entries so the key exactly matches
        ModBlocks.BLOCKS.getEntries().forEach(holder -> {
            Block block = holder.get();
            String key = block.getDescriptionId();
            if (!existing.contains(key)) {
                // Only the display text comes from the registry path; the key written is the
                // block's own description id, the same one the existing check tests.
                this.addBlock(holder, DyeColorHelper.toTitleCase(holder.getId().getPath()));
            }
        });

        ModItems.ITEMS.getEntries().forEach(holder -> {
            Item item = holder.get();
            String key = item.getDescriptionId();
            if (!existing.contains(key)) {
                this.addItem(holder, DyeColorHelper.toTitleCase(holder.getId().getPath()));
            }
        });
    }

    private Set<String> loadExistingKeys() {
        // This path is relative to the working directory, so the manual file is found only when
        // datagen runs from the directory holding src/main/resources.
        Path path = Path.of("src/main/resources/assets/extractrooms/lang/en_us.json");
        if (!Files.exists(path)) {
            return null;
        }

        try (Reader r = Files.newBufferedReader(path)) {
            JsonObject json = new Gson().fromJson(r, JsonObject.class);
            // Only the top-level keys are used; the existing translation values are neither read
            // nor overwritten here.
            return json.keySet();
        } catch (IOException e) {
            return null;
        }
    }
}
