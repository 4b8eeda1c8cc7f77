// Stand-in for Minecraft 1.21.1's Advancement: its parent, announced title, criteria, requirements and recipe rewards; only what Extractrooms calls.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** title: null when the advancement is not announced in chat; requirements: all groups must have one done criterion. */
public record Advancement(Optional<ResourceLocation> parent, Component title, Map<String, Criterion<?>> criteria, List<List<String>> requirements,
                          List<ResourceLocation> recipeRewards) {
    public Advancement(Component title, List<List<String>> requirements) { this(Optional.empty(), title, Map.of(), requirements, List.of()); }

    /** The data-pack form of a generated one (those here have no display). */
    public JsonObject serializeToJson() {
        // Minecraft 1.21.1's Advancement has no such method; it encodes through Advancement.CODEC.
        JsonObject json = new JsonObject();
        parent.ifPresent(p -> json.addProperty("parent", p.toString()));
        JsonObject criteriaJson = new JsonObject();
        criteria.forEach((name, criterion) -> criteriaJson.add(name, criterion.serializeToJson()));
        json.add("criteria", criteriaJson);
        JsonArray groups = new JsonArray();
        requirements.forEach(group -> {
            JsonArray names = new JsonArray();
            group.forEach(names::add);
            groups.add(names);
        });
        json.add("requirements", groups);
        if (!recipeRewards.isEmpty()) {
            JsonArray recipes = new JsonArray();
            recipeRewards.forEach(r -> recipes.add(r.toString()));
            JsonObject rewards = new JsonObject();
            rewards.add("recipes", recipes);
            json.add("rewards", rewards);
        }
        return json;
    }
}
