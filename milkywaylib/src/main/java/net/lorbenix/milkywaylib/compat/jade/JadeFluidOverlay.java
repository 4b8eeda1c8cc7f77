/*
 * Fills a screen rectangle in a Jade tooltip with a fluid's still texture, tiled and tinted.
 * renderTiledFluid looks up the sprite on the block atlas and sets up the position-texture-colour
 * shader with blending. It then queues one quad per 16-pixel tile into a single buffer, draws them
 * all in one call, and turns blending back off.
 */
package net.lorbenix.milkywaylib.compat.jade;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.joml.Matrix4f;

/** Fluid overlays for Jade tooltips. */
public final class JadeFluidOverlay {
    /**
     * Tile edge in GUI pixels; one full tile maps to the whole sprite.
     */
    private static final int TILE = 16;

    private JadeFluidOverlay() {}

    /** Fills the rectangle with the fluid's still sprite in 16x16 tiles (edge tiles cropped), tinted r, g, b, a. */
    public static void renderTiledFluid(GuiGraphics g, float x, float y, int width, int height, Fluid fluid,
                                        float r, float gr, float b, float a) {
        // Returning early on an empty area also keeps the buffer from being built with no quads.
        if (width <= 0 || height <= 0) return;
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .apply(IClientFluidTypeExtensions.of(fluid).getStillTexture());
        // Current pose matrix, so the quads follow any translation or scale already applied to the
        // GuiGraphics.
        Matrix4f matrix = g.pose().last().pose();
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_BLOCKS);
        RenderSystem.enableBlend();
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        for (int ty = 0; ty < height; ty += TILE) {
            for (int tx = 0; tx < width; tx += TILE) {
                // Edge tiles are cropped: with width 40, tiles start at 0, 16 and 32, and the last
                // one is 8 wide.
                float w = Math.min(TILE, width - tx), h = Math.min(TILE, height - ty);
                float x0 = x + tx, y0 = y + ty, x1 = x0 + w, y1 = y0 + h;
                float u0 = sprite.getU0(), v0 = sprite.getV0();
                // getU and getV take a fraction of the sprite, so an 8-pixel tile samples the left
                // half instead of squashing the whole texture into it.
                float u1 = sprite.getU(w / TILE), v1 = sprite.getV(h / TILE);
                buffer.addVertex(matrix, x0, y1, 0f).setUv(u0, v1).setColor(r, gr, b, a);
                buffer.addVertex(matrix, x1, y1, 0f).setUv(u1, v1).setColor(r, gr, b, a);
                buffer.addVertex(matrix, x1, y0, 0f).setUv(u1, v0).setColor(r, gr, b, a);
                buffer.addVertex(matrix, x0, y0, 0f).setUv(u0, v0).setColor(r, gr, b, a);
            }
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        RenderSystem.disableBlend();
    }
}
