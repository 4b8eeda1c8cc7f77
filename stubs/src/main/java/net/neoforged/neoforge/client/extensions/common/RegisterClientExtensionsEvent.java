// Stand-in for NeoForge 1.21.1's RegisterClientExtensionsEvent: mod-bus registration of client item and fluid-type extensions.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * A second registration for the same item or fluid type replaces the first here, where NeoForge
 * throws on a duplicate.
 */
public class RegisterClientExtensionsEvent extends Event {
    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) ClientExtensionsManager.ITEMS.put(item, extensions);
    }

    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... types) {
        for (FluidType type : types) ClientExtensionsManager.FLUID_TYPES.put(type, extensions);
    }
}
