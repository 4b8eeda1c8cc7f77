// Stand-in for Minecraft 1.21.1's AbstractTexture: a texture object; GPU ids and binding are not modelled.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {}
}
