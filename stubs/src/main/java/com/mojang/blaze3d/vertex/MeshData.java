// Stand-in for Minecraft 1.21.1's MeshData: a finished vertex batch, of which only the vertex count is kept.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final int vertexCount;

    MeshData(int vertexCount) {
        this.vertexCount = vertexCount;
    }


    @Override
    public void close() {}
}
