// Stand-in for NeoForge 1.21.1's ViewportEvent: camera hooks; ComputeCameraAngles lets listeners change yaw and pitch.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

/**
 * NeoForge's ComputeCameraAngles also carries roll, the renderer and the partial tick, but here it
 * holds only the camera, yaw and pitch.
 */
public abstract class ViewportEvent extends Event {
    private final Camera camera;

    protected ViewportEvent(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() { return camera; }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch;

        public ComputeCameraAngles(Camera camera, float yaw, float pitch) {
            super(camera);
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public float getYaw() { return yaw; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
    }
}
