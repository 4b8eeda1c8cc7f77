/*
 * Creates a NeoForge fluid stack holding the given potion through Create's potion fluid handler,
 * always using the regular bottle type and passing the caller's amount straight through.
 */
package net.lorbenix.extractrooms.compat.create;

import com.simibubi.create.content.fluids.potion.PotionFluid;
import com.simibubi.create.content.fluids.potion.PotionFluidHandler;

import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.fluids.FluidStack;

/** Builds Create potion fluid stacks. */
public final class CreatePotionFluid {
    private CreatePotionFluid() {}

    public static FluidStack of(PotionContents potion, int amountMb) {
        return PotionFluidHandler.getFluidFromPotion(potion, PotionFluid.BottleType.REGULAR, amountMb);
    }
}
