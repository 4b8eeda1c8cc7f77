// Stand-in for NeoForge 21.1's ModContainer: only what Extractrooms calls.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }


    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { configs.add(ConfigTracker.INSTANCE.registerConfig(type, spec, this)); }


    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) { extensionPoints.put(point, extension); }
}
