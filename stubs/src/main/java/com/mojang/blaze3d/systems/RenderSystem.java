// Stand-in for Minecraft 1.21.1's RenderSystem: GL state calls are no-ops; shader colour and fog are kept.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static float fogStart;
    private static float fogEnd = 1f;

    private RenderSystem() {}

    /**
     * These calls do nothing in this stub, unlike Minecraft, where each changes OpenGL state.
     */
    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthMask(boolean flag) {}

    public static void disableScissor() {}

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }


    public static float getShaderFogStart() { return fogStart; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }
}
