/*
 * Renders a short-lived puff of vent air as a horizontal quad lying flat at the particle's height.
 * The constructor fixes a horizontal heading from the spawn velocity, and render lays the quad out
 * along that heading instead of facing the camera. Size and alpha follow curves set in the
 * constructor, and the quad is drawn translucent without depth writes.
 */
package net.lorbenix.extractrooms.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.lorbenix.milkywaylib.client.particle.MilkyParticleRenderTypes;
import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class VentAirParticle extends MilkyParticle {

	/**
	 * Unit vector of the horizontal spawn velocity; it stays fixed for the particle's life even as
	 * friction slows it.
	 */
	private final float dirX;
	private final float dirZ;

	public VentAirParticle(final ClientLevel level, final double x, final double y, final double z, final double xd, final double yd, final double zd, final SpriteSet sprites) {
		super(level, x, y, z, xd, yd, zd);
		this.sprites(sprites, true);
		this.renderType = MilkyParticleRenderTypes.TRANSLUCENT_NO_DEPTH_WRITE;

		this.gravity = 0.0005f;
		this.friction = 0.94f;
		// Lifetime falls in the range 18 to 25 ticks.
		this.lifetime = 18 + random.nextInt(8);

		final double hLen = Math.sqrt(xd * xd + zd * zd);
		// Velocity that is almost vertical has no usable heading, so the quad points toward
		// negative Z.
		if (hLen > 1e-5) {
			this.dirX = (float) (xd / hLen);
			this.dirZ = (float) (zd / hLen);
		} else {
			this.dirX = 0.0F;
			this.dirZ = -1.0F;
		}

		// Variation of 0.95 to 1.05 gives a base scale between about 0.209 and 0.231.
		final float variation = 0.95f + random.nextFloat() * 0.10f;
		final float baseScale = 0.22f * variation;
		this.quadSize = baseScale;
		this.scaleCurve(baseScale * 0.97f, baseScale * 1.03f, ParticleEasing.EASE_OUT_SINE);

		this.alphaCurve(0.0f, 0.85f, ParticleEasing.FADE_IN_OUT);
		this.rCol = 1.0f;
		this.gCol = 1.0f;
		this.bCol = 1.0f;
	}

	public void render(final VertexConsumer buffer, final Camera camera, final float partialTicks) {
		final Vec3 camPos = camera.getPosition();
		// Positions are interpolated between ticks and made relative to the camera, as the vertex
		// buffer expects.
		final float px = (float) (Mth.lerp(partialTicks, this.xo, this.x) - camPos.x());
		final float py = (float) (Mth.lerp(partialTicks, this.yo, this.y) - camPos.y());
		final float pz = (float) (Mth.lerp(partialTicks, this.zo, this.z) - camPos.z());

		final float size = this.getQuadSize(partialTicks);
		final float widthHalf = size * this.widthMultiplier;
		final float heightHalf = size * this.heightMultiplier;

		final float u0 = this.getU0();
		final float u1 = this.getU1();
		final float v0 = this.getV0();
		final float v1 = this.getV1();
		final int light = this.getLightColor(partialTicks);
		final float fx = this.dirX;
		final float fz = this.dirZ;
		// Rotating the heading 90 degrees gives the side axis; for heading (0, -1) it is (1, 0).
		final float rx = -fz;
		final float rz = fx;

		// Half the height lies along the heading and half the width along the side axis, so the
		// quad's long side follows the airflow when heightMultiplier is larger.
		final float c0x = px + widthHalf * rx - heightHalf * fx;
		final float c0z = pz + widthHalf * rz - heightHalf * fz;
		final float c1x = px + widthHalf * rx + heightHalf * fx;
		final float c1z = pz + widthHalf * rz + heightHalf * fz;
		final float c2x = px - widthHalf * rx + heightHalf * fx;
		final float c2z = pz - widthHalf * rz + heightHalf * fz;
		final float c3x = px - widthHalf * rx - heightHalf * fx;
		final float c3z = pz - widthHalf * rz - heightHalf * fz;

		buffer.addVertex(c0x, py, c0z).setUv(u1, v1).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
		buffer.addVertex(c1x, py, c1z).setUv(u1, v0).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
		buffer.addVertex(c2x, py, c2z).setUv(u0, v0).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
		buffer.addVertex(c3x, py, c3z).setUv(u0, v1).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
		// The same four corners are emitted again in reverse order so that the quad shows from
		// above and from below.
		buffer.addVertex(c3x, py, c3z).setUv(u0, v1).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
		buffer.addVertex(c2x, py, c2z).setUv(u0, v0).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
		buffer.addVertex(c1x, py, c1z).setUv(u1, v0).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
		buffer.addVertex(c0x, py, c0z).setUv(u1, v1).setColor(this.rCol, this.gCol, this.bCol, this.alpha).setLight(light);
	}
}
