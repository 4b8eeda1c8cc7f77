/*
 * Exercises a layered fluid tank whose contents are an ordered list of bands, each holding a
 * fluid, an extra value and an amount, all sharing one 1000 mB capacity. The tank is built with
 * two lambdas. One turns a band into a FluidStack, with the extra written as custom data, and the
 * other reads the extra back from a stack. Fills and drains go through the standard fluid-handler
 * calls with SIMULATE or EXECUTE, and the tests check the band list, the totals and the change
 * callback.
 */
package net.lorbenix.milkywaylib.fluid;

import static org.junit.jupiter.api.Assertions.*;
import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE;
import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.SIMULATE;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;

class StackedFluidHandlerTest {
    /** Bands carry a custom-data extra, as the water cooler's carry a potion. */
    final StackedFluidHandler<CustomData> tank = new StackedFluidHandler<>(1000, b -> stack(b.fluid(), b.amountMb(), b.extra()),
            s -> s.get(DataComponents.CUSTOM_DATA));
    /**
     * The fill test later builds an equal but separate CustomData, to show that bands match by
     * equality rather than identity.
     */
    final CustomData sweet = CustomData.of(tagged("sweet"));

    static CompoundTag tagged(String flavour) {
        CompoundTag t = new CompoundTag();
        t.putString("flavour", flavour);
        return t;
    }

    static FluidStack stack(Fluid fluid, int amount, CustomData extra) {
        FluidStack s = new FluidStack(fluid, amount);
        // With a null extra the component stays unset, so plain water carries no custom data.
        if (extra != null) s.set(DataComponents.CUSTOM_DATA, extra);
        return s;
    }

    @Test
    void fillsTopUpTheSameBandAndStartNewOnesUpToTheSharedCapacity() {
        AtomicInteger changes = new AtomicInteger();
        tank.setOnChanged(changes::incrementAndGet);
        // 300 then 200 of plain water merge into a single band of 500.
        assertEquals(300, tank.fill(stack(Fluids.WATER, 300, null), EXECUTE));
        assertEquals(200, tank.fill(stack(Fluids.WATER, 200, null), EXECUTE));
        // The sweet extra differs from none, so this fill opens a second band, and the equal tag
        // on the next fill tops it up to 200.
        assertEquals(100, tank.fill(stack(Fluids.WATER, 100, sweet), EXECUTE));
        assertEquals(100, tank.fill(stack(Fluids.WATER, 100, CustomData.of(tagged("sweet"))), EXECUTE));
        assertEquals(List.of(new StackedFluidHandler.Band<>(Fluids.WATER, null, 500), new StackedFluidHandler.Band<>(Fluids.WATER, sweet, 200)),
                tank.getBands());
        // Flowing water is a different fluid, so it would need a third band. Only 1000 - 700 = 300
        // mB of space is left out of the 900 offered.
        assertEquals(300, tank.fill(stack(Fluids.FLOWING_WATER, 900, null), SIMULATE));
        assertEquals(2, tank.getBands().size(), "a simulated fill changes nothing");
        assertEquals(300, tank.fill(stack(Fluids.FLOWING_WATER, 900, null), EXECUTE));
        // With the tank full, nothing goes in.
        assertEquals(0, tank.fill(stack(Fluids.FLOWING_WATER, 1, null), EXECUTE));
        assertEquals(3, tank.getTanks());
        // Five changes: the four fills of water and the executed flowing-water fill. The simulated
        // fill and the zero fill fire none.
        assertEquals(5, changes.get());
    }

    @Test
    void drainsOnlyFromTheTopBand() {
        // Bands are listed bottom first, so the sweet band of 150 is on top.
        tank.setBands(List.of(new StackedFluidHandler.Band<>(Fluids.WATER, null, 400),
                new StackedFluidHandler.Band<>(Fluids.WATER, sweet, 150)));
        // Plain water is present but lies under another band, so a drain asking for it gets
        // nothing.
        assertTrue(tank.drain(stack(Fluids.WATER, 100, null), EXECUTE).isEmpty(), "the plain water lies under the sweet band");
        assertEquals(100, tank.drain(stack(Fluids.WATER, 100, sweet), SIMULATE).getAmount());

        // Draining by amount takes only from the top band: all 150 of it, not the 500 asked for.
        FluidStack out = tank.drain(500, EXECUTE);
        assertEquals(150, out.getAmount(), "never more than the top band");
        assertEquals(sweet, out.get(DataComponents.CUSTOM_DATA));
        assertEquals(1, tank.getBands().size());
        // Once the sweet band is gone, plain water is on top and can be drained: 400 - 100 = 300
        // left, and 700 free.
        assertEquals(100, tank.drain(stack(Fluids.WATER, 100, null), EXECUTE).getAmount());
        assertEquals(300, tank.getFluidAmount());
        assertEquals(700, tank.getSpace());

        tank.drain(300, EXECUTE);
        assertTrue(tank.isEmpty());
        // An empty tank still reports one tank.
        assertEquals(1, tank.getTanks());
        assertTrue(tank.getFluid().isEmpty() && tank.drain(1, EXECUTE).isEmpty());
    }
}
