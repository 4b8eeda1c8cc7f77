// Stand-in for Minecraft 1.21.1's VertexConsumer: the vertex sink; matrix transforms are done for real.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer setOverlay(int packed) {
        return setUv1(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int packed) {
        return setUv2(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    default VertexConsumer addVertex(Matrix4f m, float x, float y, float z) {
        Vector3f v = m.transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    /**
     * Unlike Minecraft, this stub ignores each vertex's own colour and baked light (ints 3 and 6
     * of the 8 per vertex). Only r, g, b, a and light are applied.
     */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a, int light, int overlay) {
        int[] v = quad.getVertices();
        Direction d = quad.getDirection();
        for (int i = 0; i + 7 < v.length; i += 8) {
            addVertex(pose, Float.intBitsToFloat(v[i]), Float.intBitsToFloat(v[i + 1]), Float.intBitsToFloat(v[i + 2]))
                    .setColor(r, g, b, a).setUv(Float.intBitsToFloat(v[i + 4]), Float.intBitsToFloat(v[i + 5]))
                    .setOverlay(overlay).setLight(light).setNormal(pose, d.getStepX(), d.getStepY(), d.getStepZ());
        }
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.normal().transform(x, y, z, new Vector3f()).normalize();
        return setNormal(n.x, n.y, n.z);
    }
}
