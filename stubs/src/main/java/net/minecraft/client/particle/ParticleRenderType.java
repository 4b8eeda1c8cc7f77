// Stand-in for Minecraft 1.21.1's ParticleRenderType: how a particle batch begins; GL state calls are no-ops.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    /**
     * No particle shader or atlas texture is set here, unlike Minecraft, which sets both before
     * beginning.
     */
    ParticleRenderType PARTICLE_SHEET_OPAQUE = (tesselator, textures) -> {
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    };
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = (tesselator, textures) -> {
        RenderSystem.enableBlend();
        RenderSystem.depthMask(true);
        return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    };
    ParticleRenderType CUSTOM = (tesselator, textures) -> null;

    BufferBuilder begin(Tesselator tesselator, TextureManager textureManager);
}
