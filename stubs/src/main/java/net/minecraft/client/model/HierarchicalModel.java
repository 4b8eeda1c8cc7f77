// Stand-in for Minecraft 1.21.1's HierarchicalModel: an entity model with one root part, posed by keyframe animations.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3f;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    private static final Vector3f ANIMATION_VECTOR_CACHE = new Vector3f();

    public HierarchicalModel() {
        this(RenderType::entityCutoutNoCull);
    }

    public HierarchicalModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    public abstract ModelPart root();

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        root().render(pose, buffer, light, overlay, color);
    }

    public Optional<ModelPart> getAnyDescendantWithName(String name) {
        return name.equals("root") ? Optional.of(root())
                : root().getAllParts().filter(p -> p.hasChild(name)).findFirst().map(p -> p.getChild(name));
    }

    protected void animate(AnimationState state, AnimationDefinition definition, float ageInTicks) {
        animate(state, definition, ageInTicks, 1.0F);
    }

    protected void animate(AnimationState state, AnimationDefinition definition, float ageInTicks, float speed) {
        state.updateTime(ageInTicks, speed);
        state.ifStarted(s -> KeyframeAnimations.animate(this, definition, s.getAccumulatedTime(), 1.0F, ANIMATION_VECTOR_CACHE));
    }
}
