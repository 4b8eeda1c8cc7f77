// Stand-in for NeoForge 21.1's FluidStack: only what Extractrooms calls.
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** An amount (mB) of one fluid plus its data components. */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private final int amount;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    public boolean is(Fluid fluid) { return getFluid() == fluid; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY || amount <= 0; }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) throw new UnsupportedOperationException("Cannot modify FluidStack.EMPTY");
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Component getHoverName() { return getFluid().getFluidType().getDescription(this); }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        return a.getFluid() == b.getFluid() && a.components.equals(b.components);
    }

    @Override
    public String toString() { return getAmount() + " mB " + getFluid(); }
}
