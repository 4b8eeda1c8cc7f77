// Stand-in for Minecraft 1.21.1's Language: translations by key (none are loaded server side); only what Extractrooms calls.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    private static final Language instance = new Language(Map.of());

    private final Map<String, String> translations;

    private Language(Map<String, String> translations) { this.translations = translations; }

    public static Language getInstance() { return instance; }

    public boolean has(String key) { return translations.containsKey(key); }
    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
}
