// Stand-in for Minecraft 1.21.1's BufferBuilder: accepts vertices; nothing is uploaded or drawn.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public MeshData buildOrThrow() {
        if (vertices == 0) throw new IllegalStateException("BufferBuilder was empty");
        MeshData mesh = new MeshData(vertices);
        vertices = 0;
        return mesh;
    }

    /**
     * Only counts vertices, whereas Minecraft's BufferBuilder writes each vertex's data into a
     * buffer.
     */
    @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer setUv(float u, float v) { return this; }
    @Override public VertexConsumer setUv1(int u, int v) { return this; }
    @Override public VertexConsumer setUv2(int u, int v) { return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
}
