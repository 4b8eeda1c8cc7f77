/*
 * Declares the mod's particle types in one deferred register under the extractrooms namespace.
 * Each field is a supplier returned by ParticleFactoryRegistry.registerSimple for the given
 * registry name. These suppliers are meant to be read only after register has been handed the mod
 * event bus and that bus has run registration. Some registry names differ from their field names:
 * the three drip fields use almond_drop_hang, almond_drop_fall and almond_drop_land.
 */
package net.lorbenix.extractrooms.particles;

import java.util.function.Supplier;

import net.lorbenix.milkywaylib.particle.ParticleFactoryRegistry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {

    /**
     * Declared before the other fields because static initializers run in order, and every later
     * initializer adds an entry to this register.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "extractrooms");

    public static final Supplier<SimpleParticleType> BLOOD =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "blood");

    public static final Supplier<SimpleParticleType> BLOOD_SPLAT =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "blood_splat");

    // Almond Water fluid particles.
    public static final Supplier<SimpleParticleType> ALMOND_WATER_DROP =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_water_drop");

    public static final Supplier<SimpleParticleType> ALMOND_WATER_CURRENT_DOWN =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_water_current_down");

    /** Drip particle lifecycle: hang, fall, land, plus a splash. */
    public static final Supplier<SimpleParticleType> ALMOND_DRIP_HANG =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_drop_hang");
    public static final Supplier<SimpleParticleType> ALMOND_DRIP_FALL =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_drop_fall");
    public static final Supplier<SimpleParticleType> ALMOND_DRIP_LAND =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_drop_land");
    public static final Supplier<SimpleParticleType> ALMOND_SPLASH =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_splash");

    public static final Supplier<SimpleParticleType> ALMOND_BUBBLE =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_bubble");

    public static final Supplier<SimpleParticleType> ALMOND_BUBBLE_POP =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "almond_bubble_pop");

    public static final Supplier<SimpleParticleType> VENT_AIR =
            ParticleFactoryRegistry.registerSimple(PARTICLES, "vent_air");

    /**
     * Call this once during mod setup with the mod's own event bus. The queued particle types
     * enter the game registry only when that bus fires its registration event.
     */
    public static void register(IEventBus modEventBus) {
        PARTICLES.register(modEventBus);
    }
}
