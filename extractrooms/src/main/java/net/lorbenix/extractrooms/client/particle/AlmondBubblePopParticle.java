/*
 * A four-tick particle drawn from the given sprite set. It keeps the velocity it was spawned with,
 * falls under a slight gravity of 0.008, grows from 0.12 to 0.16 on an ease-out curve and fades
 * from full alpha to 0.8.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The short pop of an almond bubble: four frames, drifting with the bubble's
 * last motion.
 */
@OnlyIn(Dist.CLIENT)
public class AlmondBubblePopParticle extends MilkyParticle {

    public AlmondBubblePopParticle(ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites(sprites, true);
        this.renderType = ParticleRenderType.PARTICLE_SHEET_OPAQUE;

        // Set again after the superclass constructor, so the pop moves with exactly the motion
        // passed in.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.lifetime = 4;
        this.gravity = 0.008f;

        this.quadSize = 0.12f;
        scaleCurve(0.12f, 0.16f, ParticleEasing.EASE_OUT_QUAD);
        alphaCurve(1.0f, 0.8f);

        // White vertex colour leaves the sprite's own colours untinted.
        this.rCol = 1f;
        this.gCol = 1f;
        this.bCol = 1f;
    }
}
