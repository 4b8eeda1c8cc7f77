// Stand-in for Cloth Config's ConfigBuilder: only what Extractrooms calls.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private Screen parent;
    private Component title = Component.literal("Config");
    private Runnable savingRunnable = () -> {};

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public ConfigCategory getOrCreateCategory(Component name) {
        return categories.computeIfAbsent(name.getString(), k -> new ConfigCategory());
    }

    /** The screen's Save button writes every entry, then runs the saving runnable; the parent comes back on close. */
    public Screen build() {
        return new Screen(title) {
            @Override
            public void onClose() {
                // Any close saves here, since this screen has no buttons; in Cloth Config only the
                // Save button writes the entries.
                categories.values().forEach(c -> c.entries.forEach(AbstractConfigListEntry::save));
                savingRunnable.run();
                minecraft.setScreen(parent);
            }
        };
    }
}
