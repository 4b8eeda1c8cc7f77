/*
 * A short client-only splash droplet that falls under gravity with friction, grows by 30% and
 * fades to 60% opacity over its life.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AlmondSplashParticle extends MilkyParticle {

    public AlmondSplashParticle(ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites(sprites, true);
        this.renderType = ParticleRenderType.PARTICLE_SHEET_OPAQUE;

        this.gravity = 0.4f;
        this.friction = 0.98f;

        // Lifetime is 6 to 9 ticks.
        this.lifetime = 6 + random.nextInt(4);
        // Start size ranges from 0.1536 to 0.2304 and ends 30% larger.
        float baseScale = 0.192f * (random.nextFloat() * 0.4f + 0.8f);

        this.quadSize = baseScale;

        scaleCurve(baseScale, baseScale * 1.3f, ParticleEasing.EASE_OUT_QUAD);
        alphaCurve(1.0f, 0.6f);

        this.rCol = 1f;
        this.gCol = 1f;
        this.bCol = 1f;
    }
}
