// Stand-in for Minecraft 1.21.1's GameRenderer: holds the main camera and the lightmap; frame rendering is not modelled.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    private static ShaderInstance positionTexColorShader;

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return positionTexColorShader;
    }
}
