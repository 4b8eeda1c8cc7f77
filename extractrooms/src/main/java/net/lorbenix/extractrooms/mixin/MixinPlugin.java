/*
 * A mixin config plugin that decides, for each mixin class, whether it is applied, by probing the
 * class loader for class files of optional mods. Mixins named for the waystone button, the
 * minimap, and the world map apply only when one of their target class files is found as a
 * resource. Every other mixin name returns true. The remaining interface methods are empty or
 * return null, so the plugin adds no mixins of its own and does not touch target classes.
 */
package net.lorbenix.extractrooms.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Disables mixins whose target mod (Waystones, Xaero's) is not installed.
 * Returns true for everything non-optional, so unguarded behavior is untouched.
 */
public class MixinPlugin implements IMixinConfigPlugin {

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Matching is by suffix of the fully qualified mixin class name, so any mixin whose name
        // ends this way is gated, whatever its package.
        if (mixinClassName.endsWith("MixinWaystoneButton")) {
            return getClass().getClassLoader()
                    .getResource("net/blay09/mods/waystones/client/gui/widget/WaystoneButton.class") != null;
        }
        if (mixinClassName.endsWith("MixinMinimapCoords")
                || mixinClassName.endsWith("MixinMinimapHidden")
                || mixinClassName.endsWith("MixinMinimapKeybinds")
                || mixinClassName.endsWith("MixinWaypointsInWorld")) {
            // Either of two package locations of the info display compiler counts, so the minimap
            // mixins apply if either one is present.
            return hasResource("xaero/hud/minimap/info/render/compile/InfoDisplayCompiler.class")
                    || hasResource("xaero/common/minimap/info/render/compile/InfoDisplayCompiler.class");
        }
        if (mixinClassName.endsWith("MixinWorldMapBlock")
                || mixinClassName.endsWith("MixinWorldMapCoords")) {
            // Either the map screen class or the main world map class is enough to enable the
            // world map mixins.
            return hasResource("xaero/map/gui/GuiMap.class")
                    || hasResource("xaero/map/WorldMap.class");
        }
        return true;
    }

    private boolean hasResource(String path) {
        // ClassLoader.getResource only locates the class file and does not load or initialise the
        // class, so the probe has no side effects on the optional mod.
        return getClass().getClassLoader().getResource(path) != null;
    }

    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass,
                                    String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass,
                                     String mixinClassName, IMixinInfo mixinInfo) {}
}
