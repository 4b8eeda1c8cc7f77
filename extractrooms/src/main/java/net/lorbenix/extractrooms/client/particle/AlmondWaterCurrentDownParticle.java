/*
 * A client-only particle that sinks at a steady speed through almond water while spiralling
 * sideways. It shrinks to half size and fades as it ages. It is removed at the end of its
 * lifetime, on touching ground, or on leaving almond water.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.extractrooms.fluids.AlmondWaterFluid;
import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AlmondWaterCurrentDownParticle extends MilkyParticle {
    /**
     * The spiral's heading in radians. It starts at 0 and grows by 0.08 on each tick spent in
     * almond water.
     */
    private float angle;

    public AlmondWaterCurrentDownParticle(ClientLevel level, double x, double y, double z,
                                          double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites(sprites, false);
        this.renderType = ParticleRenderType.PARTICLE_SHEET_OPAQUE;
        // Lifetime is 30 to 89 ticks.
        this.lifetime = (int)(Math.random() * 60.0) + 30;
        this.hasPhysics = false;
        this.xd = 0;
        this.yd = -0.05;
        this.zd = 0;

        // Start size ranges from 0.016 to 0.064.
        float baseSize = 0.08f * (random.nextFloat() * 0.6f + 0.2f);
        this.quadSize = baseSize;
        scaleCurve(baseSize, baseSize * 0.5f, ParticleEasing.LINEAR);
        alphaCurve(0.9f, 0.2f, ParticleEasing.EASE_IN_QUAD);

        this.gravity = 0.05f;
        this.rCol = 0.95f;
        this.gCol = 0.9f;
        this.bCol = 0.8f;
    }

    @Override
    public void tick() {
        this.xo = x;
        this.yo = y;
        this.zo = z;

        if (age++ >= lifetime) {
            this.remove();
            return;
        }

        float progress = (float) age / lifetime;
        this.quadSize = scaleEasing.interpolate(startScale, endScale, progress);
        this.alpha = alphaEasing.interpolate(startAlpha, endAlpha, progress);

        // Adding 0.6 toward the heading and then multiplying by 0.07 settles sideways speed near
        // 0.042 / 0.93, about 0.045. From rest at angle 0, the first tick gives xd = 0.042.
        this.xd += 0.6 * Mth.cos(angle);
        this.zd += 0.6 * Mth.sin(angle);
        this.xd *= 0.07;
        this.zd *= 0.07;
        this.move(xd, yd, zd);

        BlockPos pos = BlockPos.containing(x, y, z);
        FluidState fluidState = level.getFluidState(pos);

        // If the particle has left almond water or touched ground, it is removed rather than
        // turned further.
        if (fluidState.getType() instanceof AlmondWaterFluid && !this.onGround) {
            angle += 0.08f;
        } else {
            this.remove();
        }
    }
}
