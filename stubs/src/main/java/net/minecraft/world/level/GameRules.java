// Stand-in for Minecraft 1.21.1's GameRules (rules hold plain Boolean/Integer values): only what Extractrooms calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<Boolean> RULE_KEEPINVENTORY = new Key<>("keepInventory", false);
    public static final Key<Boolean> RULE_DOENTITYDROPS = new Key<>("doEntityDrops", true);
    public static final Key<Boolean> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);
    public static final Key<Integer> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", 3);

    private final Map<Key<?>, Object> values = new HashMap<>();

    public boolean getBoolean(Key<Boolean> key) { return (Boolean) values.getOrDefault(key, key.defaultValue); }
    public int getInt(Key<Integer> key) { return (Integer) values.getOrDefault(key, key.defaultValue); }
    public <T> void set(Key<T> key, T value) { values.put(key, value); }

    public static final class Key<T> {
        private final String id;
        private final T defaultValue;

        Key(String id, T defaultValue) { this.id = id; this.defaultValue = defaultValue; }

        public String getId() { return id; }
        @Override public String toString() { return id; }
    }
}
