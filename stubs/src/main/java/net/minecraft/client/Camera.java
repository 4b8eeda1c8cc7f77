// Stand-in for Minecraft 1.21.1's Camera: the view position and rotation, kept as plain state.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    public Vec3 getPosition() { return position; }

    protected void setPosition(Vec3 position) { this.position = position; }

    /** The first-person view: at the entity's eyes. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        setPosition(entity.getEyePosition());
    }


    public Quaternionf rotation() { return rotation; }

    public Vector3f getUpVector() { return up; }

    public Vector3f getLeftVector() { return left; }
}
