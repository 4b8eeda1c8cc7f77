// Stand-in for NeoForge 21.1's RegisterCapabilitiesEvent: only what Extractrooms calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    /**
     * An empty block list registers nothing here, unlike NeoForge, which throws when no block is
     * given.
     */
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        for (Block block : blocks) capability.register(provider, block);
    }
}
