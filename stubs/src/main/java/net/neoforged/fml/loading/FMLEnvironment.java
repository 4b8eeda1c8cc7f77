// Stand-in for NeoForge 21.1's FMLEnvironment: only what Extractrooms calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    // Set by the host before the mod is constructed.
    public static Dist dist = Dist.DEDICATED_SERVER;
}
