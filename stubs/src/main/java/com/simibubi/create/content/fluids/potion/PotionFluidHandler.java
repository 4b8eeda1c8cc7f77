// Stand-in for Create's PotionFluidHandler: only what Extractrooms calls.
package com.simibubi.create.content.fluids.potion;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.fluids.FluidStack;

public class PotionFluidHandler {
    /** A stack of Create's registered potion fluid (create:potion) carrying the potion. */
    public static FluidStack getFluidFromPotion(PotionContents contents, PotionFluid.BottleType bottleType, int amount) {
        FluidStack stack = new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.fromNamespaceAndPath("create", "potion")), amount);
        stack.set(DataComponents.POTION_CONTENTS, contents);
        return stack;
    }
}
