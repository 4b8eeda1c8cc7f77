/*
 * Draws the Gaping mesh at 0.4 scale for GapingHatchlingEntity. It reuses GapingModel's layer,
 * walk pose and idle and shriek animations, and adds a looping SIT pose. renderToBuffer shrinks
 * the whole model about its feet, so animation offsets are written in adult pixels and shrink with
 * it.
 */
package net.lorbenix.extractrooms.client.model;

import static net.minecraft.client.animation.AnimationChannel.Interpolations.LINEAR;
import static net.minecraft.client.animation.AnimationChannel.Targets.POSITION;
import static net.minecraft.client.animation.AnimationChannel.Targets.ROTATION;
import static net.minecraft.client.animation.KeyframeAnimations.degreeVec;
import static net.minecraft.client.animation.KeyframeAnimations.posVec;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A Gaping Hatchling: the adult Gaping mesh drawn at a fraction of its size,
 * so adult Gaping skins fit it as well.
 */
@OnlyIn(Dist.CLIENT)
public class GapingHatchlingModel extends HierarchicalModel<GapingHatchlingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping_hatchling"), "main");
    /**
     * Linear size factor, applied to all three axes.
     */
    private static final float SCALE = 0.4F;

    /** Squatting: the body sinks, the legs stick out forwards. */
    private static final AnimationDefinition SIT = AnimationDefinition.Builder.withLength(1.0F).looping()
            .addAnimation("root", new AnimationChannel(POSITION,
                    new Keyframe(0.0F, posVec(0, -14, 0), LINEAR),
                    new Keyframe(1.0F, posVec(0, -14, 0), LINEAR)))
            .addAnimation("right_leg", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(-90, 10, 0), LINEAR),
                    new Keyframe(1.0F, degreeVec(-90, 10, 0), LINEAR)))
            .addAnimation("left_leg", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(-90, -10, 0), LINEAR),
                    new Keyframe(1.0F, degreeVec(-90, -10, 0), LINEAR)))
            .build();

    private final ModelPart root;

    public GapingHatchlingModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        // Same mesh and UV layout as the adult, so every part name the shared animations use
        // exists here.
        return GapingModel.createBodyLayer();
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(GapingHatchlingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Must come first: it resets every part, and the animate calls below add onto its pose.
        GapingModel.poseWalk(root, limbSwing, limbSwingAmount, netHeadYaw, headPitch);
        animate(entity.idleAnimationState, GapingModel.IDLE, ageInTicks);
        // Speed 1.5 plays the one-second shriek loop in about 0.67 seconds.
        animate(entity.screechAnimationState, GapingModel.SHRIEK, ageInTicks, 1.5F);
        // SIT's root channel moves the whole model 14 pixels down, which after the 0.4 scale is
        // 5.6 pixels. Its values add to any other running animation.
        animate(entity.sitAnimationState, SIT, ageInTicks);
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        // Shrink towards the feet (model space: y = 24 px is the ground)
        pose.pushPose();
        // The ground lies 1.5 blocks (24 px) below the model origin. Scaling alone would bring it
        // to 0.6, so the shift of 1.5 × 0.6 = 0.9 puts the feet back at 1.5.
        pose.translate(0.0F, 1.5F * (1.0F - SCALE), 0.0F);
        pose.scale(SCALE, SCALE, SCALE);
        super.renderToBuffer(pose, buffer, light, overlay, color);
        // Restores the pose stack so the scale doesn't reach later rendering.
        pose.popPose();
    }
}
