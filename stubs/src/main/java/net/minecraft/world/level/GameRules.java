// Stand-in for Minecraft 1.21.1's GameRules (every rule keeps the game's default; nothing here changes one): only what Extractrooms calls.
package net.minecraft.world.level;

public class GameRules {
    public static final Key<Boolean> RULE_KEEPINVENTORY = new Key<>("keepInventory", false);
    public static final Key<Boolean> RULE_DOENTITYDROPS = new Key<>("doEntityDrops", true);
    public static final Key<Boolean> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);
    public static final Key<Integer> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", 3);

    public boolean getBoolean(Key<Boolean> key) { return key.defaultValue; }
    public int getInt(Key<Integer> key) { return key.defaultValue; }

    public static final class Key<T> {
        private final String id;
        private final T defaultValue;

        Key(String id, T defaultValue) { this.id = id; this.defaultValue = defaultValue; }

        @Override public String toString() { return id; }
    }
}
