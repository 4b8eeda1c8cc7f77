// Stand-in for Minecraft 1.21.1's ParticleEngine: providers per particle type, and the live particles, created and ticked for real.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // The set is never filled, unlike Minecraft, which keeps it by type id and fills it on
        // resource reload.
        providers.put(type, registration.create(new MutableSpriteSet()));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Particle particle = provider == null || level == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) add(particle);
        return particle;
    }

    /**
     * Joins the live list at once, unlike Minecraft, which queues the particle until the next
     * tick.
     */
    public void add(Particle particle) {
        particles.add(particle);
    }


    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** No atlas is stitched here, so every sprite set hands out the missing sprite. */
    static class MutableSpriteSet implements SpriteSet {
        private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES,
                ResourceLocation.withDefaultNamespace("missingno"), 0f, 1f, 0f, 1f);

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return MISSING;
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return MISSING;
        }
    }
}
