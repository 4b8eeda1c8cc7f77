// Stand-in for Minecraft 1.21.1's Potions: only what Extractrooms calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Potions {
    public static final Holder<Potion> WATER = register("water", new Potion("water"));

    private static Holder<Potion> register(String name, Potion potion) {
        return BuiltInRegistries.POTION.wrapAsHolder(Registry.register(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(name), potion));
    }
}
