// Stand-in for Minecraft 1.21.1's LightTexture: packed light math and the 16x16 lightmap image (not recomputed per frame here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
    private final DynamicTexture lightTexture = new DynamicTexture(16, 16, false);
    private final NativeImage lightPixels = lightTexture.getPixels();
    private boolean updateLightTexture;

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public void updateLightTexture(float partialTicks) {
        if (!updateLightTexture) return;
        updateLightTexture = false;
        lightTexture.upload();
    }
}
