/*
 * Draws a flat blood stain that grows on a surface, optionally droops down a wall, and then fades
 * out and is removed. The constructor picks one of two setups: solid surfaces get a quick 14-tick
 * growth, a hold, and a fade from tick 40; fluid surfaces grow and fade together over the whole
 * lifetime. Nearby splats with the same merge key combine through onMergedWith, which restarts
 * growth from the current size toward a larger target. The Provider turns the speed arguments of a
 * spawn call into a facing and a fluid flag.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.lorbenix.milkywaylib.particle.ParticleEasing;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BloodSplatParticle extends MilkyParticle {
	/**
	 * 5.5/16 is the final stain size on solid surfaces, twice the 4.95/32 start size scaled by
	 * 10/9.
	 */
	public static final float PIXEL_ACCURATE_RADIUS = 5.5f / 16.0f;

	private static final int LIFETIME_TICKS = 60;
	private static final int GROW_TICKS = 14;
	private static final int FADE_START_TICK = 40;

	private static final int FLUID_LIFETIME_TICKS = 80;
	private static final int FLUID_GROW_TICKS = 50;
	private static final int FLUID_FADE_START_TICK = 15;

	private final boolean onFluid;

	private float startQuadSize;
	private float targetQuadSize;
	private float initialAlpha = 1.0f;

	public BloodSplatParticle(final ClientLevel level, final double x, final double y, final double z, final double xd, final double yd, final double zd, final SpriteSet sprites, final Direction facing, final boolean onFluid) {
		// Incoming velocity is dropped, because a splat stays fixed to its surface.
		super(level, x, y, z, 0.0D, 0.0D, 0.0D);
		this.onFluid = onFluid;
		this.sprites(sprites, false);
		this.hasPhysics = false;

		// A null facing from the provider falls back to guessing from the neighbouring blocks.
		final Direction resolvedFacing = facing != null ? facing : detectSurfaceFacing(level, x, y, z);
		this.surfaceFacing(resolvedFacing);
		this.preventZFighting(true);

		if (onFluid) {

			this.lifetime = FLUID_LIFETIME_TICKS;
			// Fluid stains grow fivefold, from 5.5/32 to 27.5/32.
			this.startQuadSize = 5.5f / 32.0f;
			this.targetQuadSize = 27.5f / 32.0f;
			this.quadSize = this.startQuadSize;
			this.initialAlpha = 0.9f;
			this.alpha = this.initialAlpha;

			// Offsets are randomized slightly so overlapping stains sit at different depths.
			this.surfaceOffset(0.015f + random.nextFloat() * 0.005f);
			this.mergeable("blood_fluid_splat", 1.03125, 1.3f);
		} else {

			this.lifetime = LIFETIME_TICKS;
			this.startQuadSize = 4.95f / 32.0f;
			this.targetQuadSize = PIXEL_ACCURATE_RADIUS;
			this.quadSize = this.startQuadSize;
			this.initialAlpha = 1.0f;
			this.alpha = 1.0f;

			this.surfaceOffset(0.015f + random.nextFloat() * 0.008f);
			this.mergeable("blood_splat", 0.55, 1.5f);
		}

		// Random roll is only applied to floor and ceiling stains.
		if (resolvedFacing.getAxis() == Direction.Axis.Y) {
			this.randomInitialRoll();
		}

		this.rCol = 1.0f;
		this.gCol = 1.0f;
		this.bCol = 1.0f;
	}

	public BloodSplatParticle(final ClientLevel level, final double x, final double y, final double z, final double xd, final double yd, final double zd, final SpriteSet sprites, final Direction facing) {
		this(level, x, y, z, xd, yd, zd, sprites, facing, false);
	}

	public BloodSplatParticle(final ClientLevel level, final double x, final double y, final double z, final double xd, final double yd, final double zd, final SpriteSet sprites) {
		this(level, x, y, z, xd, yd, zd, sprites, null, false);
	}

	@Override
	public void onMergedWith(final MilkyParticle incoming, final double midX, final double midY, final double midZ) {
		super.onMergedWith(incoming, midX, midY, midZ);

		// Growth restarts from the current size, so a merge never shrinks the stain.
		this.startQuadSize = this.quadSize;
		if (this.onFluid) {
			// Fluid stains keep their age; their target is capped at 38.5/32 and each merge adds
			// 20 ticks up to 120, which slows the progress ratio.
			this.targetQuadSize = Math.min(this.targetQuadSize * this.mergeScaleMultiplier, 38.5f / 32.0f);
			this.lifetime = Math.min(this.lifetime + 20, 120);
		} else {
			this.targetQuadSize *= this.mergeScaleMultiplier;
			// Solid stains restart their whole cycle at age 0 with a 60-tick lifetime, so growth,
			// hold and fade replay.
			this.age = 0;
			this.lifetime = LIFETIME_TICKS;
		}
	}

	@Override
	public void tick() {
		// The parent tick is not called, so the previous position is stored here to keep render
		// interpolation correct.
		this.xo = this.x;
		this.yo = this.y;
		this.zo = this.z;

		// Age is compared before it is incremented, so the stain is removed on the tick after age
		// reaches lifetime.
		if (this.age++ >= this.lifetime) {
			this.remove();
			return;
		}

		if (this.onFluid) {
			// Example: at age 40 of an 80-tick lifetime, progress is 0.5 for both size and alpha.
			final float progress = Math.min(1.0f, (float) this.age / this.lifetime);
			final float eased = ParticleEasing.EASE_OUT_CUBIC.ease(progress);
			this.quadSize = this.startQuadSize + (this.targetQuadSize - this.startQuadSize) * eased;

			this.alpha = Math.max(0.0f, this.initialAlpha * (1.0f - ParticleEasing.EASE_OUT_QUAD.ease(progress)));
		} else {

			if (this.age <= GROW_TICKS) {
				final float progress = this.age / (float) GROW_TICKS;
				final float eased = ParticleEasing.EASE_OUT_CUBIC.ease(progress);
				this.quadSize = this.startQuadSize + (this.targetQuadSize - this.startQuadSize) * eased;
			} else {

				this.quadSize = this.targetQuadSize;
			}

			// Wall stains slide down 0.0008 blocks per tick and stretch to at most 1.25 times
			// their height.
			if (this.surfaceFacing.getAxis() != Direction.Axis.Y) {
				final float droopProgress = (float) this.age / this.lifetime;
				this.y -= 0.0008d;
				this.heightMultiplier = 1.0f + 0.25f * ParticleEasing.EASE_OUT_QUAD.ease(droopProgress);
			}

			if (this.age >= FADE_START_TICK) {
				// Example: at age 50 of a 60-tick lifetime, fade progress is (50 - 40) / 20 = 0.5.
				final float fadeProgress = Math.min (1.0f, (float) (this.age - FADE_START_TICK) / (this.lifetime - FADE_START_TICK));
				this.alpha = Math.max (0.0f, this.initialAlpha * (1.0f - ParticleEasing.EASE_IN_QUAD.ease(fadeProgress)));
			} else {
				this.alpha = this.initialAlpha;
			}
		}
	}

	/**
	 * Picks the non-air neighbour whose shared face is closest to the point and faces the stain
	 * away from it, for example x fraction 0.1 beside a solid block to the west gives EAST. Ties
	 * go to the earlier check, and UP is used when every neighbour is air.
	 */
	private static Direction detectSurfaceFacing(final ClientLevel level, final double px, final double py, final double pz) {
		final BlockPos pos = BlockPos.containing(px, py, pz);
		final double fracX = px - Math.floor(px);
		final double fracY = py - Math.floor(py);
		final double fracZ = pz - Math.floor(pz);

		final double distWest = fracX;
		final double distEast = 1.0d - fracX;
		final double distDown = fracY;
		final double distUp = 1.0d - fracY;
		final double distNorth = fracZ;
		final double distSouth = 1.0d - fracZ;

		double minDist = Double.MAX_VALUE;
		Direction best = Direction.UP;

		if (!level.getBlockState(pos.west()).isAir()  && distWest < minDist) {minDist = distWest; best = Direction.EAST;}
		if (!level.getBlockState(pos.east()).isAir() && distEast < minDist) {minDist = distEast; best = Direction.WEST;}
		if (!level.getBlockState(pos.north()).isAir()  && distNorth < minDist) {minDist = distNorth; best = Direction.SOUTH;}
		if (!level.getBlockState(pos.south()).isAir()  && distSouth < minDist) {minDist = distSouth; best = Direction.NORTH;}
		if (!level.getBlockState(pos.above()).isAir()  && distUp < minDist) {minDist = distUp; best = Direction.DOWN;}
		if (!level.getBlockState(pos.below()).isAir() && distDown < minDist) {minDist = distDown; best = Direction.UP;}

		return best;
	}

	@OnlyIn(Dist.CLIENT)
	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet sprites;

		public Provider(final SpriteSet sprites) {
			this.sprites = sprites;
		}

		@Override
		public Particle createParticle(final SimpleParticleType type, final ClientLevel level, final double x, final double y, final double z, final double xSpeed, final double ySpeed, final double zSpeed) {

			// xSpeed carries the facing as its 3D data value + 1; ySpeed > 0.5 marks a fluid surface
			Direction facing = null;
			// Speeds outside 1 to 6 leave facing null; rounding absorbs small float error before
			// decoding.
			if (xSpeed >= 1 && xSpeed <= 6) {
				facing = Direction.from3DDataValue((int) Math.round(xSpeed) - 1);
			}
			final boolean onFluid = ySpeed > 0.5;
			return new BloodSplatParticle(level, x, y, z, 0.0D, 0.0D, 0.0D, this.sprites, facing, onFluid);
		}
	}
}
