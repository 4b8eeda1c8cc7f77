/*
 * Gives a one-call way to attach a sprite-set particle factory to a particle type held behind a
 * supplier, during the client's particle-provider registration event.
 */
package net.lorbenix.milkywaylib.client.particle;

import java.util.function.Supplier;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Registers a sprite-set particle factory for a deferred particle type. */
public final class MilkyParticleProvider {
    private MilkyParticleProvider() {}

    /**
     * The supplier is read only when this method runs, so the particle type it returns must
     * already exist by the time the event fires.
     */
    public static <T extends ParticleOptions> void registerSpriteProvider(RegisterParticleProvidersEvent event,
            Supplier<? extends ParticleType<T>> type, ParticleEngine.SpriteParticleRegistration<T> factory) {
        event.registerSpriteSet(type.get(), factory);
    }
}
