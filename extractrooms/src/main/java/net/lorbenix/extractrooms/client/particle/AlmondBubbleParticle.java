/*
 * A client-only bubble that rises through almond water and grows as it goes. tick sets quadSize
 * itself: an eased grow-in over six ticks, then a slow swell to 115% of maxScale. Upward speed
 * builds each tick while sideways drift is jittered and damped. The bubble pops at the end of its
 * life, or after a short grace period once it is no longer inside almond water; popping spawns a
 * pop particle.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.extractrooms.fluids.AlmondWaterFluid;
import net.lorbenix.extractrooms.particles.ModParticles;
import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AlmondBubbleParticle extends MilkyParticle {
    /**
     * For the first 8 ticks the bubble is not checked against the fluid, so one that starts at the
     * edge of almond water is not popped at once.
     */
    private static final int SPAWN_GRACE_TICKS = 8;
    private final float maxScale;

    public AlmondBubbleParticle(ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites(sprites, false);
        this.renderType = ParticleRenderType.PARTICLE_SHEET_OPAQUE;

        this.lifetime = (int) (80.0 / (Math.random() * 0.6 + 0.4));  // 80 - 200 ticks
        this.hasPhysics = false;
        this.xd = xd * 0.2 + (Math.random() * 2.0 - 1.0) * 0.015;
        this.yd = yd * 0.2 + Math.random() * 0.02 + 0.02;
        this.zd = zd * 0.2 + (Math.random() * 2.0 - 1.0) * 0.015;

        // maxScale falls between 0.096 and 0.144.
        this.maxScale = 0.12f * (random.nextFloat() * 0.4f + 0.8f);
        // It starts at size zero and grows in during the first ticks of tick.
        this.quadSize = 0f;

        scaleCurve(0f, maxScale * 1.15f, ParticleEasing.EASE_IN_OUT_QUAD);
        alphaCurve(0.9f, 1.0f);

        this.rCol = 1f;
        this.gCol = 1f;
        this.bCol = 1f;
    }

    @Override
    public void tick() {
        this.xo = x;
        this.yo = y;
        this.zo = z;

        // age is incremented after the comparison, so the bubble lives lifetime ticks and then
        // pops.
        if (age++ >= lifetime) {
            pop();
            return;
        }

        // Grow in over the first 6 ticks, then swell slowly for the rest of the life
        if (age <= 6) {
            float spawnProgress = age / 6.0f;
            this.quadSize = ParticleEasing.EASE_IN_OUT_QUAD.interpolate(0f, maxScale, spawnProgress);
        } else {
            // Example: lifetime 100 at age 53 gives 47 / 94 = 0.5, halfway through the swell.
            // Math.max keeps the divisor at least 1.
            float lifeProgress = (float) (age - 6) / Math.max(1, lifetime - 6);
            this.quadSize = ParticleEasing.EASE_IN_OUT_QUAD.interpolate(maxScale, maxScale * 1.15f, lifeProgress);
        }

        // Rise speed grows by 0.003 each tick up to 0.09.
        this.yd = Math.min(0.09, this.yd + 0.003);
        this.xd += (Math.random() * 2.0 - 1.0) * 0.004;
        this.zd += (Math.random() * 2.0 - 1.0) * 0.004;
        // Damping by 0.88 each tick keeps the random sideways kicks of up to 0.004 small.
        this.xd *= 0.88;
        this.zd *= 0.88;
        this.move(this.xd, this.yd, this.zd);

        if (age > SPAWN_GRACE_TICKS) {
            BlockPos pos = BlockPos.containing(this.x, this.y, this.z);
            FluidState fluidState = level.getFluidState(pos);
            if (!(fluidState.getType() instanceof AlmondWaterFluid)) {
                pop();
            }
        }
    }

    /**
     * Removal comes first, then a pop particle spawns at the bubble's spot with half its sideways
     * speed and a fifth of its upward speed.
     */
    private void pop() {
        this.remove();
        level.addParticle(ModParticles.ALMOND_BUBBLE_POP.get(),
                this.x, this.y, this.z,
                this.xd * 0.5, this.yd * 0.2, this.zd * 0.5);
    }
}
