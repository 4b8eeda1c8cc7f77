// Stand-in for FML 4's ConfigTracker: the mods' registered configs, each loaded from its TOML file by type.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, List<ModConfig>> configsByType = new EnumMap<>(ModConfig.Type.class);

    public ModConfig registerConfig(ModConfig.Type type, ModConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(type, spec, container);
        configsByType.computeIfAbsent(type, t -> new ArrayList<>()).add(config);
        return config;
    }

    /** Loads every config of the type from its file in the folder (the loader's config/, or the world's serverconfig/). */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        // No ModConfigEvent.Loading is posted here, while FML posts one for each config it loads.
        for (ModConfig config : configsByType.getOrDefault(type, List.of())) config.getSpec().load(configBasePath.resolve(config.getFileName()));
    }
}
