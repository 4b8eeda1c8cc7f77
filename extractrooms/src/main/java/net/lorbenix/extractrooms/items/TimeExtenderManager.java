package net.lorbenix.extractrooms.items;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Time extenders: items that add seconds to the holder's run when used.
 * Loaded from JSON files in the {@code time_extender} data directory, one
 * item per file; other mods may add entries in code, which survive reloads
 * and are overridden by datapack entries for the same item.
 */
public class TimeExtenderManager extends SimpleJsonResourceReloadListener {

    public static final TimeExtenderManager INSTANCE = new TimeExtenderManager();

    public record Entry(int timeSeconds, @Nullable ResourceLocation sound, @Nullable String actionBarMessage,
                        boolean consumeItem) {}

    /**
     * apply replaces the whole map with an immutable copy. Readers on other threads see either the
     * old map or the new one, never a half-filled one.
     */
    private volatile Map<Item, Entry> loaded = Map.of();
    /**
     * Code registrations are kept apart from loaded, so a datapack reload never drops them.
     */
    private final Map<Item, Entry> dynamic = new ConcurrentHashMap<>();

    public TimeExtenderManager() {
        super(new GsonBuilder().create(), "time_extender");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Built privately and published only once, at the end.
        Map<Item, Entry> entries = new HashMap<>();
        for (JsonElement element : resources.values()) {
            // A file that is not a JSON object, or that lacks item or seconds, throws out of
            // apply, and loaded keeps its previous map. Unknown item ids are skipped silently. If
            // two files name the same item, the one iterated later wins. sound is optional,
            // action_bar_message defaults to null and consume_item to true.
            JsonObject obj = element.getAsJsonObject();
            BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(GsonHelper.getAsString(obj, "item")))
                    .ifPresent(item -> entries.put(item, new Entry(
                            GsonHelper.getAsInt(obj, "seconds"),
                            obj.has("sound") ? ResourceLocation.parse(GsonHelper.getAsString(obj, "sound")) : null,
                            GsonHelper.getAsString(obj, "action_bar_message", null),
                            GsonHelper.getAsBoolean(obj, "consume_item", true))));
        }
        this.loaded = Map.copyOf(entries);
    }

    /** Registers a time extender from code (no action-bar message). */
    public void registerDynamic(Item item, int seconds, @Nullable ResourceLocation sound, boolean consumeItem) {
        // A later call for the same item replaces the earlier one. A datapack entry for that item
        // still takes precedence.
        dynamic.put(item, new Entry(seconds, sound, null, consumeItem));
    }

    /** The time-extender entry for the stack's item, or null if it is none. */
    @Nullable
    public Entry getEntry(ItemStack stack) {
        // Datapack entries are checked first, then code entries. Returns null when the item is in
        // neither.
        Entry entry = loaded.get(stack.getItem());
        return entry != null ? entry : dynamic.get(stack.getItem());
    }
}
