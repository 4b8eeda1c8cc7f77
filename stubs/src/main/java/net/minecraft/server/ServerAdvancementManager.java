// Stand-in for Minecraft 1.21.1's ServerAdvancementManager: reads data/<ns>/advancement/*.json; only what Extractrooms calls.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, AdvancementHolder> advancements = Map.of();

    public ServerAdvancementManager() { super(new Gson(), "advancement"); }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager rm, ProfilerFiller profiler) {
        Map<ResourceLocation, AdvancementHolder> loaded = new HashMap<>();
        files.forEach((id, json) -> {
            // Only the requirements and the display title are read; the game decodes the whole
            // advancement, builds the advancement tree and logs a file that fails to parse, where
            // this stub throws.
            JsonObject obj = json.getAsJsonObject();
            List<List<String>> requirements = new ArrayList<>();
            if (obj.has("requirements"))
                obj.getAsJsonArray("requirements").forEach(g -> requirements.add(g.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList()));
            else if (obj.has("criteria"))
                obj.getAsJsonObject("criteria").keySet().forEach(c -> requirements.add(List.of(c)));
            Component title = null;
            if (obj.has("display")) {
                JsonObject display = obj.getAsJsonObject("display");
                if (!display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean()) title = text(display.get("title"));
            }
            loaded.put(id, new AdvancementHolder(id, new Advancement(title, List.copyOf(requirements))));
        });
        advancements = loaded;
    }

    private static Component text(JsonElement e) {
        if (e == null) return Component.empty();
        if (e.isJsonPrimitive()) return Component.literal(e.getAsString());
        JsonObject o = e.getAsJsonObject();
        // Only translate or text is kept; arguments, extra parts and styling are dropped, unlike
        // the game's full component codec.
        return o.has("translate") ? Component.translatable(o.get("translate").getAsString())
                : Component.literal(o.has("text") ? o.get("text").getAsString() : "");
    }

    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
