package net.lorbenix.milkywaylib.loot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A keyword list: the defaults plus the {@code "keywords"} of every {@code data/<ns>/<folder>/*.json};
 * a file with {@code "replace": true} drops the defaults and the files loaded before it.
 */
public class DatapackKeywordManager extends SimpleJsonResourceReloadListener {
    private final List<String> defaults;
    private final List<Runnable> reloadCallbacks = new CopyOnWriteArrayList<>();
    private volatile List<String> keywords;

    public DatapackKeywordManager(String dataFolder, List<String> defaults) {
        super(new Gson(), dataFolder);
        // Lower-cased once here because isKeywordBlacklisted lower-cases the names it checks and
        // then compares them directly with these words.
        this.defaults = defaults.stream().map(w -> w.toLowerCase(Locale.ROOT)).toList();
        this.keywords = this.defaults;
    }

    /** Runs {@code callback} after every reload. */
    public void onReload(Runnable callback) {
        reloadCallbacks.add(callback);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        List<String> list = new ArrayList<>(defaults);
        // Files apply in sorted id order, so a "replace" file drops the defaults and only the
        // files whose ids sort before it. With a.json, b.json (replace) and c.json, the words from
        // a are lost and the words from c are kept.
        objects.keySet().stream().sorted().forEach(id -> {
            // A file whose top level is not a JSON object throws here.
            JsonObject json = objects.get(id).getAsJsonObject();
            if (GsonHelper.getAsBoolean(json, "replace", false)) list.clear();
            for (JsonElement k : GsonHelper.getAsJsonArray(json, "keywords", new JsonArray())) {
                String kw = k.getAsString().toLowerCase(Locale.ROOT);
                // An empty word would match every item, because every string contains "". A
                // repeated word keeps its first position.
                if (!kw.isEmpty() && !list.contains(kw)) list.add(kw);
            }
        });
        // The finished list is published in one volatile write, so readers see the whole old list
        // or the whole new one and never a list still being built.
        keywords = List.copyOf(list);
        // The callbacks run after the new list is visible, so they read the new keywords.
        reloadCallbacks.forEach(Runnable::run);
    }

    /** The current keywords, lower case. */
    public List<String> getKeywords() {
        return keywords;
    }

    /** True if a keyword occurs in the item's registry path, its description id or the stack's name. */
    public boolean isKeywordBlacklisted(Item item, ItemStack stack) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath().toLowerCase(Locale.ROOT);
        String descId = item.getDescriptionId().toLowerCase(Locale.ROOT);
        // An empty stack contributes "" as its name, and no non-empty keyword matches that.
        String name = stack.isEmpty() ? "" : stack.getHoverName().getString().toLowerCase(Locale.ROOT);
        for (String kw : keywords) {
            if (path.contains(kw) || descId.contains(kw) || name.contains(kw)) return true;
        }
        return false;
    }
}
