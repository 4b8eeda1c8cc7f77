/*
 * Defines an extra particle render type that draws on the particle atlas with standard alpha
 * blending while leaving the depth buffer untouched.
 */
package net.lorbenix.milkywaylib.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

/** Extra particle render types. */
public final class MilkyParticleRenderTypes {
    /** The translucent particle sheet without depth writes: soft puffs that never hide each other. */
    public static final ParticleRenderType TRANSLUCENT_NO_DEPTH_WRITE = new ParticleRenderType() {
        @Override
        public BufferBuilder begin(Tesselator tesselator, TextureManager textureManager) {
            // Turning off depth writes lets overlapping translucent particles all blend instead of
            // the nearer one hiding the rest.
            RenderSystem.depthMask(false);
            // Binds the shared particle atlas to texture unit 0, where particle sprites are
            // sampled from.
            RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_PARTICLES);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Starts a quad batch in the particle vertex format, so each particle supplies four
            // vertices.
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override
        public String toString() {
            // A readable name for this render type in logs and debug output.
            return "MILKY_TRANSLUCENT_NO_DEPTH_WRITE";
        }
    };

    private MilkyParticleRenderTypes() {}
}
