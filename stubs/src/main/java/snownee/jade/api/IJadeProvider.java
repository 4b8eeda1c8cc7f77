// Stand-in for Jade's IJadeProvider: only what Extractrooms overrides.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();
}
