// Stand-in for Minecraft 1.21.1's DimensionDataStorage: keeps a level's saved data by name for the server's life: only what Extractrooms calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // This never reads a file, while the game first tries the deserializer.
        return (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
    }

}
