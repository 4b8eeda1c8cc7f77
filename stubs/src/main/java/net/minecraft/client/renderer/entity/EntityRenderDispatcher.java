// Stand-in for Minecraft 1.21.1's EntityRenderDispatcher: the camera the entity renderers measure against.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Camera camera = new Camera();

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    public double distanceToSqr(Entity entity) {
        return camera.getPosition().distanceToSqr(entity.position());
    }
}
