/*
 * A client-only almond-water droplet that is flung upward, then falls. It shrinks and fades as it
 * ages. It may break up on landing, and it is removed once it sinks below the top of the block
 * shape or fluid it is inside.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AlmondWaterDropParticle extends MilkyParticle {

    public AlmondWaterDropParticle(ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites(sprites, false);
        this.renderType = ParticleRenderType.PARTICLE_SHEET_OPAQUE;

        this.xd = xd * 0.3;
        // Vertical speed always starts upward, between 0.1 and 0.3, whatever yd was passed in.
        this.yd = Math.random() * 0.2 + 0.1;
        this.zd = zd * 0.3;

        this.quadSize = 0.128f;
        scaleCurve(0.128f, 0.064f, ParticleEasing.EASE_OUT_QUAD);
        alphaCurve(1.0f, 0.7f);

        this.gravity = 0.6f;
        this.friction = 0.98f;
        // Lifetime is 8 divided by a value from 0.2 to 1.0, which gives about 8 to 40 ticks.
        this.lifetime = (int)(8.0 / (Math.random() * 0.8 + 0.2));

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

        // With gravity 0.6, vertical speed drops by 0.024 per tick before friction is applied.
        this.yd -= 0.04 * this.gravity;
        this.move(this.xd, this.yd, this.zd);

        this.xd *= this.friction;
        this.yd *= this.friction;
        this.zd *= this.friction;

        // On each tick spent on the ground there is a 50% chance of removal; a droplet that stays
        // slides more slowly.
        if (this.onGround) {
            if (Math.random() < 0.5) {
                this.remove();
                return;
            }
            this.xd *= 0.7;
            this.zd *= 0.7;
        }

        BlockPos blockpos = BlockPos.containing(this.x, this.y, this.z);
        // Finds the height of the block's collision shape at the droplet's spot inside the block,
        // and the fluid height there. The droplet is removed once it is below the higher of the
        // two, that is, inside solid shape or under the fluid surface.
        double maxCollision = this.level.getBlockState(blockpos).getCollisionShape(this.level, blockpos).max(Direction.Axis.Y, this.x - blockpos.getX(), this.z - blockpos.getZ());
        double fluidHeight = this.level.getFluidState(blockpos).getHeight(this.level, blockpos);
        double d0 = Math.max(maxCollision, fluidHeight);
        if (d0 > 0.0 && this.y < blockpos.getY() + d0) {
            this.remove();
        }
    }
}
