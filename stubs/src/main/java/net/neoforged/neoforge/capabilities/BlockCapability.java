// Stand-in for NeoForge 21.1's BlockCapability: only what Extractrooms calls.
package net.neoforged.neoforge.capabilities;

import java.util.IdentityHashMap;
import java.util.Map;


import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** A capability that blocks expose, with the providers registered per block. */
public final class BlockCapability<T, C> {
    private final Map<Block, IBlockCapabilityProvider<T, C>> providers = new IdentityHashMap<>();

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>();
    }

    void register(IBlockCapabilityProvider<T, C> provider, Block block) { providers.put(block, provider); }

}
