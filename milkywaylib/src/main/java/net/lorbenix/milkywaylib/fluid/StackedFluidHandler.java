package net.lorbenix.milkywaylib.fluid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * A layered tank: fluids stack up in bands, bottom to top, and are only drained from the top.
 * A fill of the same fluid with the same extra (e.g. a potion) tops up the upper band, anything else
 * starts a new band. Each band is one tank; all share the capacity.
 *
 * @param <E> the extra data a band carries beside its fluid (nullable)
 */
public class StackedFluidHandler<E> implements IFluidHandler {
    public record Band<E>(Fluid fluid, @Nullable E extra, int amountMb) {}

    private final int capacityMb;
    private final Function<Band<E>, FluidStack> bandToStack;
    private final Function<FluidStack, E> extraOf;
    private final List<Band<E>> bands = new ArrayList<>();
    private Runnable onChanged = () -> {};

    public StackedFluidHandler(int capacityMb, Function<Band<E>, FluidStack> bandToStack, Function<FluidStack, E> extraOf) {
        this.capacityMb = capacityMb;
        this.bandToStack = bandToStack;
        this.extraOf = extraOf;
    }

    /** Runs after every executed fill or drain. */
    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    /** The bands, bottom first. */
    public List<Band<E>> getBands() {
        return List.copyOf(bands);
    }

    /** Replaces the contents (loading); does not run the change callback. */
    public void setBands(List<Band<E>> newBands) {
        bands.clear();
        for (Band<E> b : newBands) {
            if (b.amountMb() > 0) bands.add(b);
        }
    }

    public int getFluidAmount() {
        int sum = 0;
        for (Band<E> b : bands) sum += b.amountMb();
        return sum;
    }

    public int getSpace() {
        return Math.max(0, capacityMb - getFluidAmount());
    }

    public boolean isEmpty() {
        return bands.isEmpty();
    }

    /** The top band as a stack, or empty. */
    public FluidStack getFluid() {
        return bands.isEmpty() ? FluidStack.EMPTY : bandToStack.apply(top());
    }

    @Nullable
    public E getTopExtra() {
        return bands.isEmpty() ? null : top().extra();
    }

    private Band<E> top() {
        return bands.get(bands.size() - 1);
    }

    @Override
    public int getTanks() {
        return Math.max(1, bands.size());
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank >= 0 && tank < bands.size() ? bandToStack.apply(bands.get(tank)) : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        return capacityMb;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return true;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) return 0;
        int amount = Math.min(resource.getAmount(), getSpace());
        if (amount <= 0 || action.simulate()) return amount;
        E extra = extraOf.apply(resource);
        if (!bands.isEmpty() && top().fluid() == resource.getFluid() && Objects.equals(top().extra(), extra)) {
            bands.set(bands.size() - 1, new Band<>(resource.getFluid(), extra, top().amountMb() + amount));
        } else {
            bands.add(new Band<>(resource.getFluid(), extra, amount));
        }
        onChanged.run();
        return amount;
    }

    /** Drains only if {@code resource} matches the top band, fluid and extra. */
    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || bands.isEmpty() || top().fluid() != resource.getFluid()
                || !Objects.equals(top().extra(), extraOf.apply(resource))) return FluidStack.EMPTY;
        return drain(resource.getAmount(), action);
    }

    /** Drains from the top band only. */
    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (maxDrain <= 0 || bands.isEmpty()) return FluidStack.EMPTY;
        Band<E> top = top();
        int amount = Math.min(maxDrain, top.amountMb());
        FluidStack out = bandToStack.apply(new Band<>(top.fluid(), top.extra(), amount));
        if (action.execute()) {
            if (amount == top.amountMb()) bands.remove(bands.size() - 1);
            else bands.set(bands.size() - 1, new Band<>(top.fluid(), top.extra(), top.amountMb() - amount));
            onChanged.run();
        }
        return out;
    }
}
