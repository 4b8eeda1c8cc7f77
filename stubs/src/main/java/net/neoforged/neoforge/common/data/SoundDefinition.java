// Stand-in for NeoForge 21.1's SoundDefinition: only what Extractrooms calls.
package net.neoforged.neoforge.common.data;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** One sounds.json entry: the sound files an event picks from. */
public final class SoundDefinition {
    private final List<Sound> sounds = new ArrayList<>();

    public SoundDefinition with(Sound... sounds) {
        this.sounds.addAll(List.of(sounds));
        return this;
    }

    JsonObject serialize() {
        JsonArray array = new JsonArray();
        sounds.forEach(s -> array.add(s.name.toString()));
        JsonObject json = new JsonObject();
        json.add("sounds", array);
        return json;
    }

    public static final class Sound {
        private final ResourceLocation name;

        Sound(ResourceLocation name) { this.name = name; }
    }
}
