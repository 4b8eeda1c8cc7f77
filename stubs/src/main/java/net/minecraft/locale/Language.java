// Stand-in for Minecraft 1.21.1's Language: translations by key (the start injects the mods' en_us); only what Extractrooms calls.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    /**
     * Empty until injected; Minecraft's holds vanilla en_us.
     */
    private static Language instance = new Language(Map.of());

    private final Map<String, String> translations;

    public Language(Map<String, String> translations) { this.translations = translations; }

    public static Language getInstance() { return instance; }
    public static void inject(Language language) { instance = language; }

    public boolean has(String key) { return translations.containsKey(key); }
    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
}
