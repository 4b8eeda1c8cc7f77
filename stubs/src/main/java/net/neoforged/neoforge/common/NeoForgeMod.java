// Stand-in for NeoForge 21.1's NeoForgeMod: only what Extractrooms calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class NeoForgeMod {
    // The vanilla fluid types exist from the start, before any mod registers.
    public static final DeferredHolder<FluidType, FluidType> EMPTY_TYPE = vanilla("empty", FluidType.Properties.create()
            .descriptionId("block.minecraft.air"));
    /**
     * NeoForge's lava type also sets light level, density, viscosity, temperature and lava bucket
     * sounds, while this stub sets only the description id.
     */
    public static final DeferredHolder<FluidType, FluidType> LAVA_TYPE = vanilla("lava", FluidType.Properties.create()
            .descriptionId("block.minecraft.lava"));
    public static final DeferredHolder<FluidType, FluidType> WATER_TYPE = vanilla("water", FluidType.Properties.create()
            .descriptionId("block.minecraft.water")
            .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL).sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY));

    private static DeferredHolder<FluidType, FluidType> vanilla(String name, FluidType.Properties properties) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        FluidType type = Registry.register(NeoForgeRegistries.FLUID_TYPES, id, new FluidType(properties));
        return new DeferredHolder<>(ResourceKey.create(NeoForgeRegistries.Keys.FLUID_TYPES, id)) {{
            bind(type);
        }};
    }
}
