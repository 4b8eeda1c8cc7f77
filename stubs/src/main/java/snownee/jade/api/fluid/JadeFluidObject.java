// Stand-in for Jade's JadeFluidObject: only what Extractrooms calls.
package snownee.jade.api.fluid;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;

public final class JadeFluidObject {
    public static final Codec<JadeFluidObject> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("id").forGetter(JadeFluidObject::getType),
            Codec.LONG.fieldOf("amount").forGetter(JadeFluidObject::getAmount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(JadeFluidObject::getComponents)
    ).apply(i, JadeFluidObject::new));

    private final Fluid type;
    private final long amount;
    private final DataComponentPatch components;

    private JadeFluidObject(Fluid type, long amount, DataComponentPatch components) {
        this.type = type;
        this.amount = amount;
        this.components = components;
    }

    public static JadeFluidObject of(Fluid type, long amount, DataComponentPatch components) {
        return new JadeFluidObject(type, amount, components);
    }

    public Fluid getType() {
        return type;
    }

    public long getAmount() {
        return amount;
    }

    public DataComponentPatch getComponents() {
        return components;
    }
}
