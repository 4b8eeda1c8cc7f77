// Stand-in for Minecraft 1.21.1's GameRenderer: holds the main camera; frame rendering is not modelled.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    private static ShaderInstance positionTexColorShader;

    public Camera getMainCamera() {
        return mainCamera;
    }

    public static ShaderInstance getPositionTexColorShader() {
        return positionTexColorShader;
    }
}
