// Stand-in for NeoForge 21.1's LanguageProvider: only what Extractrooms calls.
package net.neoforged.neoforge.common.data;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import com.google.gson.JsonObject;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Writes assets/<modid>/lang/<locale>.json from the translations added in addTranslations. */
public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    protected LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        addTranslations();
        if (data.isEmpty()) return CompletableFuture.completedFuture(null); // no file when there is nothing to translate
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        return DataProvider.saveStable(cache, json, output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "lang")
                .json(ResourceLocation.fromNamespaceAndPath(modid, locale)));
    }

    @Override
    public String getName() { return "Languages: " + locale; }

    public void addBlock(Supplier<? extends Block> key, String name) { add(key.get().getDescriptionId(), name); }

    public void addItem(Supplier<? extends Item> key, String name) { add(key.get().getDescriptionId(), name); }

    public void add(String key, String value) {
        if (data.put(key, value) != null) throw new IllegalStateException("Duplicate translation key " + key);
    }
}
