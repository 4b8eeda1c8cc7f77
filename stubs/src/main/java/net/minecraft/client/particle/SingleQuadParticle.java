// Stand-in for Minecraft 1.21.1's SingleQuadParticle: the quad size and UV accessors; drawing the quad is not modelled.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    /**
     * No vertices are written, unlike Minecraft, which emits a camera-facing quad of four
     * vertices.
     */
    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {}

    public float getQuadSize(float partialTicks) {
        return quadSize;
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
