// Stand-in for Jade's FluidView: only what Extractrooms calls.
package snownee.jade.api.view;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;
import snownee.jade.api.fluid.JadeFluidObject;
import snownee.jade.api.ui.IElement;

public class FluidView {
    public Component fluidName;
    public IElement overlay;

    public static CompoundTag writeDefault(JadeFluidObject fluid, long capacity) {
        CompoundTag tag = new CompoundTag();
        JadeFluidObject.CODEC.encodeStart(NbtOps.INSTANCE, fluid).result().ifPresent(t -> tag.put("fluid", t));
        tag.putLong("capacity", capacity);
        return tag;
    }

    /**
     * Sets only fluidName and leaves overlay null; Jade's version also fills the overlay and
     * amounts.
     */
    @Nullable
    public static FluidView readDefault(CompoundTag tag) {
        long capacity = tag.getLong("capacity");
        JadeFluidObject fluid = JadeFluidObject.CODEC.parse(NbtOps.INSTANCE, tag.get("fluid")).result().orElse(null);
        if (capacity <= 0 || fluid == null) return null;
        FluidView view = new FluidView();
        view.fluidName = new FluidStack(fluid.getType(), (int) fluid.getAmount()).getHoverName();
        return view;
    }
}
