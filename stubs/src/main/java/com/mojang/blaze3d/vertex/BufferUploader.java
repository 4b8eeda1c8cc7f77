// Stand-in for Minecraft 1.21.1's BufferUploader: drawing a mesh is not modelled; the mesh is released.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        mesh.close();
    }
}
