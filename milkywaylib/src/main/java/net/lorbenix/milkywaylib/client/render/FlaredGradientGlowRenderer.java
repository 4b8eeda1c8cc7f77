package net.lorbenix.milkywaylib.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * A light curtain rising from a rectangle: four additive, unlit walls whose top edge flares outward,
 * fully tinted at the bottom and fading to nothing at the top. Both sides of each wall are drawn.
 */
public final class FlaredGradientGlowRenderer {
    private FlaredGradientGlowRenderer() {}

    public static void render(PoseStack pose, MultiBufferSource buffers, float minX, float maxX, float minZ, float maxZ,
                              float baseY, float height, float flare, float r, float g, float b, float alpha) {
        if (alpha <= 0f || height <= 0f) return;
        VertexConsumer vc = buffers.getBuffer(RenderType.lightning());
        PoseStack.Pose p = pose.last();
        float topY = baseY + height;
        float[][] corners = {{minX, minZ, -1, -1}, {maxX, minZ, 1, -1}, {maxX, maxZ, 1, 1}, {minX, maxZ, -1, 1}};
        for (int i = 0; i < 4; i++) {
            float[] a = corners[i];
            float[] c = corners[(i + 1) % 4];
            float ax = a[0] + a[2] * flare, az = a[1] + a[3] * flare;
            float cx = c[0] + c[2] * flare, cz = c[1] + c[3] * flare;
            // Outer face, then the same wall wound the other way for the inner face.
            wall(vc, p, a[0], a[1], c[0], c[1], cx, cz, ax, az, baseY, topY, r, g, b, alpha);
            wall(vc, p, c[0], c[1], a[0], a[1], ax, az, cx, cz, baseY, topY, r, g, b, alpha);
        }
    }

    private static void wall(VertexConsumer vc, PoseStack.Pose p, float x0, float z0, float x1, float z1,
                             float tx1, float tz1, float tx0, float tz0, float y0, float y1,
                             float r, float g, float b, float alpha) {
        vc.addVertex(p, x0, y0, z0).setColor(r, g, b, alpha);
        vc.addVertex(p, x1, y0, z1).setColor(r, g, b, alpha);
        vc.addVertex(p, tx1, y1, tz1).setColor(r, g, b, 0f);
        vc.addVertex(p, tx0, y1, tz0).setColor(r, g, b, 0f);
    }
}
