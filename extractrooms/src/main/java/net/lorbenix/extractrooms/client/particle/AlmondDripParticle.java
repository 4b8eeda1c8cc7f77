/*
 * Three particle stages of one drip, each handing off by spawning the next stage at its own
 * position. Hang swells in place for 40 ticks and then spawns Fall. Fall drops under gravity and
 * becomes Land on touching the ground, and Land shrinks and fades where it lies. The shared
 * constructor gives every stage a tiny size, no motion, no gravity and the same pale tint; each
 * stage then sets its own lifetime, size and curves.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.extractrooms.particles.ModParticles;
import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A drop of almond water dripping through a ceiling: it hangs and swells
 * ({@link Hang}), falls ({@link Fall}) and lies on the ground for a moment
 * ({@link Land}).
 */
@OnlyIn(Dist.CLIENT)
public abstract class AlmondDripParticle extends MilkyParticle {

    protected AlmondDripParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        this.sprites(sprites, false);
        this.renderType = ParticleRenderType.PARTICLE_SHEET_OPAQUE;
        // A 0.01 box, so collision with the ground is tested almost at the drop's point.
        this.setSize(0.01f, 0.01f);
        // The stage constructors do not use their velocity arguments: every stage starts at rest,
        // and only Fall moves, through its gravity.
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        this.gravity = 0;

        this.rCol = 0.95f;
        this.gCol = 0.9f;
        this.bCol = 0.8f;
    }

    public static class Hang extends AlmondDripParticle {
        public Hang(ClientLevel level, double x, double y, double z,
                    double xd, double yd, double zd, SpriteSet sprites) {
            super(level, x, y, z, sprites);
            this.lifetime = 40;
            this.quadSize = 0.06f;
            scaleCurve(0.06f, 0.12f);
            alphaCurve(0.8f, 1.0f);
        }

        @Override
        public void tick() {
            super.tick();
            // Runs once the base tick has ended this particle's life, so Fall appears exactly
            // where the hanging drop was.
            if (!this.isAlive()) {
                level.addParticle(ModParticles.ALMOND_DRIP_FALL.get(), this.x, this.y, this.z, 0, 0, 0);
            }
        }
    }

    public static class Fall extends AlmondDripParticle {
        public Fall(ClientLevel level, double x, double y, double z,
                    double xd, double yd, double zd, SpriteSet sprites) {
            super(level, x, y, z, sprites);
            // Math.random() lies in [0, 1), so the divisor runs from 0.2 to 1.0 and the lifetime
            // from 64 to 320 ticks. For example, 0.3 gives 64 / 0.44 = 145 after truncation.
            this.lifetime = (int) (64.0 / (Math.random() * 0.8 + 0.2));
            this.gravity = 0.06f;
            this.quadSize = 0.12f;
            scaleCurve(0.12f, 0.12f);
            alphaCurve(1.0f, 1.0f);
        }

        @Override
        public void tick() {
            super.tick();
            // The isAlive check stops a drop whose lifetime ran out on this same tick from also
            // spawning a Land; a drop that times out in the air just vanishes.
            if (this.isAlive() && this.onGround) {
                this.remove();
                level.addParticle(ModParticles.ALMOND_DRIP_LAND.get(), this.x, this.y, this.z, 0, 0, 0);
            }
        }
    }

    public static class Land extends AlmondDripParticle {
        public Land(ClientLevel level, double x, double y, double z,
                    double xd, double yd, double zd, SpriteSet sprites) {
            super(level, x, y, z, sprites);
            // Same formula as Fall, giving 16 to 80 ticks; with no gravity, the landed drop stays
            // where Fall ended.
            this.lifetime = (int) (16.0 / (Math.random() * 0.8 + 0.2));
            this.quadSize = 0.12f;
            scaleCurve(0.12f, 0.06f);
            alphaCurve(1.0f, 0.4f);
        }
    }
}
