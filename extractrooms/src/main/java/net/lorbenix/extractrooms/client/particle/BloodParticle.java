/*
 * Simulates a falling blood drop on the client and turns it into a BLOOD_SPLAT particle when it
 * reaches a fluid surface or a block face. Each tick saves the velocity, lets the parent tick move
 * the drop, and then runs the fluid check before either the floor-only check or the velocity-based
 * impact check. Every hit spawns the splat with the surface facing encoded as its 3D data value +
 * 1 in the x speed and a fluid flag in the y speed, which is the encoding
 * BloodSplatParticle.Provider decodes, and then removes the drop.
 */
package net.lorbenix.extractrooms.client.particle;

import net.lorbenix.extractrooms.particles.ModParticles;
import net.lorbenix.milkywaylib.client.particle.MilkyParticle;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BloodParticle extends MilkyParticle {

    /**
     * Set when the drop was spawned with velocity (0, -0.01, 0); such drops run without engine
     * physics and only look for a floor below them.
     */
    private final boolean floorOnlyCollision;

    public BloodParticle(final ClientLevel level, final double x, final double y, final double z,
                         final double xd, final double yd, final double zd,
                         final SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites(sprites, false);

        this.aspectRatio(4.0F, 5.0F);
        this.quadSize = 0.16F;

        this.scaleCurve(0.16F, 0.16F);
        this.alphaCurve(1.0F, 1.0F);

        this.gravity = 0.5F;
        this.friction = 0.98F;
        this.alignRotationToVelocity(true);
        // Lifetime falls in the range 60 to 99 ticks.
        this.lifetime = 60 + random.nextInt(40);

        this.rCol = 1.0F;
        this.gCol = 1.0F;
        this.bCol = 1.0F;

        // Each component is compared within 1.0E-5 so small floating error still matches the exact
        // spawn velocity.
        this.floorOnlyCollision = Math.abs(xd) < 1.0E-5 && Math.abs(zd) < 1.0E-5 && Math.abs(yd - (-0.01)) < 1.0E-5;
        if (this.floorOnlyCollision) this.hasPhysics = false;
    }

    @Override
    public void tick() {
        // Velocity is saved before the parent tick so that an axis zeroed during the move can be
        // read as a collision afterwards.
        final double preXd = this.xd;
        final double preYd = this.yd;
        final double preZd = this.zd;

        super.tick();

        final BlockPos blockpos = BlockPos.containing(this.x, this.y, this.z);
        // NaN means the drop is neither in fluid nor resting just above it.
        final double surfaceY = this.findFluidSurfaceY(blockpos);
        if (!Double.isNaN(surfaceY)) {
            if (this.y < surfaceY - 0.05) {
                // Under the surface the drop rises by 0.02 per tick up to 0.06, and its horizontal
                // speed shrinks to 85% each tick.
                this.yd = Math.min(this.yd + 0.02, 0.06);
                this.xd *= 0.85;
                this.zd *= 0.85;
            } else {
                // UP has data value 1, so this code is 2, and the y speed of 1.0 marks the splat
                // as lying on fluid.
                final double facingCode = Direction.UP.get3DDataValue() + 1;
                this.level.addParticle(ModParticles.BLOOD_SPLAT.get(),
                        this.x, surfaceY, this.z, facingCode, 1.0, 0.0);
                this.remove();
                return;
            }
        }

        if (this.floorOnlyCollision) {
            final BlockPos currentPos = BlockPos.containing(this.x, this.y, this.z);
            double floorY = getFloorSurfaceY(currentPos);
            if (Double.isNaN(floorY)) {
                // The block below is also tried, because a drop resting on top of a full block
                // sits inside the air block above it.
                floorY = getFloorSurfaceY(currentPos.below());
            }
            if (!Double.isNaN(floorY) && this.y <= floorY + 0.05) {
                final double facingCode = Direction.UP.get3DDataValue() + 1;
                this.level.addParticle(ModParticles.BLOOD_SPLAT.get(),
                        this.x, floorY, this.z, facingCode, 0.0, 0.0);
                this.remove();
            }
            // Floor-only drops return here in every case, so they never reach the impact check
            // below.
            return;
        }

        // Impact checks only begin once age is above 1.
        if (this.age > 1) {
            Direction impactFacing = null;
            // A horizontal speed above 0.005 that is now exactly zero counts as hitting a wall;
            // the splat faces back toward the drop, for example moving +X gives WEST.
            if (Math.abs(preXd) > 0.005 && this.xd == 0.0) {
                impactFacing = preXd > 0 ? Direction.WEST : Direction.EAST;
            } else if (Math.abs(preZd) > 0.005 && this.zd == 0.0) {
                impactFacing = preZd > 0 ? Direction.NORTH : Direction.SOUTH;
            } else if (this.onGround || (preYd < -0.01 && this.yd == 0.0)) {
                impactFacing = Direction.UP;
            } else if (preYd > 0.01 && this.yd == 0.0) {
                impactFacing = Direction.DOWN;
            }

            if (impactFacing != null) {
                final double facingCode = impactFacing.get3DDataValue() + 1;
                double spawnX = this.x;
                double spawnY = this.y;
                double spawnZ = this.z;
                if (impactFacing == Direction.UP) {
                    // The block just under the drop is sampled so the splat can be lifted onto the
                    // real top of the shape, for example a slab at y 64 with shape top 0.5 gives
                    // spawnY of at least 64.5.
                    final BlockPos posBelow = BlockPos.containing(this.x, this.y - 0.05, this.z);
                    final double shapeMax = this.level.getBlockState(posBelow)
                        .getCollisionShape(this.level, posBelow)
                        .max(Direction.Axis.Y, this.x - posBelow.getX(), this.z - posBelow.getZ());
                    if (shapeMax > 0.0) spawnY = Math.max(spawnY, posBelow.getY() + shapeMax);
                }
                this.level.addParticle(ModParticles.BLOOD_SPLAT.get(),
                        spawnX, spawnY, spawnZ, facingCode, 0.0, 0.0);
                this.remove();
            }
        }
    }

    /**
     * Returns the top of the block's collision shape at the drop's x and z, or NaN for air, an
     * empty shape, or a shape whose top there is not above 0.
     */
    private double getFloorSurfaceY(final BlockPos pos) {
        final BlockState state = this.level.getBlockState(pos);
        if (state.isAir()) return Double.NaN;
        final VoxelShape shape = state.getCollisionShape(this.level, pos);
        if (shape.isEmpty()) return Double.NaN;
        final double shapeMax = shape.max(Direction.Axis.Y, this.x - pos.getX(), this.z - pos.getZ());
        if (shapeMax <= 0.0) return Double.NaN;
        return pos.getY() + shapeMax;
    }

    /**
     * Finds the top of the fluid column holding the drop, or the column just beneath it when the
     * drop is at most 0.05 above that column's surface, and returns NaN otherwise.
     */
    private double findFluidSurfaceY(final BlockPos pos) {
        FluidState state = this.level.getFluidState(pos);
        BlockPos current = pos;
        if (state.isEmpty()) {
            final BlockPos below = pos.below();
            final FluidState belowState = this.level.getFluidState(below);
            if (belowState.isEmpty()) return Double.NaN;
            final double belowSurfaceY = (double) below.getY() + belowState.getHeight(this.level, below);
            if (this.y <= belowSurfaceY + 0.05) {
                current = below;
                state = belowState;
            } else {
                return Double.NaN;
            }
        }
        final BlockPos.MutableBlockPos cursor = current.mutable();
        // The cursor climbs while the block above still holds fluid; with water from y 60 to 62
        // and the drop at 60.3, the loop stops at 62 and returns 62 plus that block's fluid
        // height.
        while (!this.level.getFluidState(cursor.above()).isEmpty()) {
            cursor.move(Direction.UP);
        }
        final FluidState topState = this.level.getFluidState(cursor);
        return (double) cursor.getY() + topState.getHeight(this.level, cursor);
    }
}
