// Stand-in for Minecraft 1.21.1's AbstractUniform: shader uniform setters; uploading to the GPU is not modelled.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void set(float value) {}

    public void set(int value) {}
}
