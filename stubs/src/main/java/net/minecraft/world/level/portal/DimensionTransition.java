// Stand-in for Minecraft 1.21.1's DimensionTransition: only what Extractrooms calls.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, boolean missingRespawnBlock, PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = e -> {};

    public DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, PostDimensionTransition post) {
        this(newLevel, pos, speed, yRot, xRot, false, post);
    }

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
