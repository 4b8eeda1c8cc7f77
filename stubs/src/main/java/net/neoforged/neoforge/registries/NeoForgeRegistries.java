// Stand-in for NeoForge 21.1's NeoForgeRegistries: only what Extractrooms calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

public class NeoForgeRegistries {
    /**
     * Put in the root registry at class load, not via NeoForge's RegistryBuilder.
     */
    public static final Registry<FluidType> FLUID_TYPES = Registry.register(BuiltInRegistries.REGISTRY, Keys.FLUID_TYPES.location(),
            new Registry<>(Keys.FLUID_TYPES, null));

    public static final class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_type"));
    }
}
