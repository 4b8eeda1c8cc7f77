// Stand-in for Minecraft 1.21.1's Particle: position, motion, age and colour kept and ticked; collision is a simple per-block test.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, alpha = 1.0F;
    protected float roll, oRoll;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType getRenderType();

    /**
     * Unlike Minecraft, which sweeps the particle's bounding box through block collision and skips
     * collision at very high speeds, this stub tests only the centre point, axis by axis, and
     * cancels a whole axis step when blocked, so bbWidth and bbHeight play no part.
     */
    public void move(double dx, double dy, double dz) {
        double ox = dx, oy = dy, oz = dz;
        if (hasPhysics) {
            if (dy != 0 && blocked(x, y + dy, z)) dy = 0;
            if (dx != 0 && blocked(x + dx, y + dy, z)) dx = 0;
            if (dz != 0 && blocked(x + dx, y + dy, z + dz)) dz = 0;
        }
        setPos(x + dx, y + dy, z + dz);
        onGround = oy != dy && oy < 0.0;
        if (ox != dx) xd = 0.0;
        if (oz != dz) zd = 0.0;
    }

    private boolean blocked(double px, double py, double pz) {
        BlockPos pos = BlockPos.containing(px, py, pz);
        VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
        return !shape.isEmpty() && py - pos.getY() < shape.max(Direction.Axis.Y, px - pos.getX(), pz - pos.getZ());
    }

    protected void setSize(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected int getLightColor(float partialTick) {
        BlockPos pos = BlockPos.containing(x, y, z);
        return level.hasChunkAt(pos) ? LevelRenderer.getLightColor(level, pos) : 0;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
