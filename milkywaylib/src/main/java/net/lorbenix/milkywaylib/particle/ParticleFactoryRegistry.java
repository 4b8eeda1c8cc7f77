package net.lorbenix.milkywaylib.particle;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Particle type registration shortcuts. */
public final class ParticleFactoryRegistry {
    private ParticleFactoryRegistry() {}

    /** Registers a plain particle type (no options, not always shown) under {@code name}. */
    public static Supplier<SimpleParticleType> registerSimple(DeferredRegister<ParticleType<?>> register, String name) {
        return register.register(name, () -> new SimpleParticleType(false));
    }
}
