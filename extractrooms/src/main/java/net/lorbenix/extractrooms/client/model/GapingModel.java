/*
 * Builds and animates the client model for GapingEntity: a body carrying the head, jaw and arms,
 * with the legs hung from the root. Each frame setupAnim runs poseWalk, which resets every part
 * and sets head look and limb swing. It then adds IDLE, SHRIEK and ATTACK keyframes for whichever
 * entity animation states are running. These animations, poseWalk and createBodyLayer are also
 * used by the hatchling model, so the part names and UV layout here bind both models.
 */
package net.lorbenix.extractrooms.client.model;

import static net.minecraft.client.animation.AnimationChannel.Interpolations.LINEAR;
import static net.minecraft.client.animation.AnimationChannel.Targets.POSITION;
import static net.minecraft.client.animation.AnimationChannel.Targets.ROTATION;
import static net.minecraft.client.animation.KeyframeAnimations.degreeVec;
import static net.minecraft.client.animation.KeyframeAnimations.posVec;

import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The Gaping: a tall, long-armed body under a flat head that opens into a
 * huge jaw. 64x64 texture; the hatchling shares this mesh and UV layout.
 */
@OnlyIn(Dist.CLIENT)
public class GapingModel extends HierarchicalModel<GapingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "gaping"), "main");

    /** Slow breathing: the body heaves, the head drifts. */
    static final AnimationDefinition IDLE = AnimationDefinition.Builder.withLength(3.0F).looping()
            .addAnimation("body", new AnimationChannel(POSITION,
                    new Keyframe(0.0F, posVec(0, 0, 0), LINEAR),
                    new Keyframe(1.5F, posVec(0, -0.5F, 0), LINEAR),
                    new Keyframe(3.0F, posVec(0, 0, 0), LINEAR)))
            .addAnimation("jaw", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(0, 0, 0), LINEAR),
                    new Keyframe(1.5F, degreeVec(8, 0, 0), LINEAR),
                    new Keyframe(3.0F, degreeVec(0, 0, 0), LINEAR)))
            .build();

    /** Head thrown back, jaw wide open, shaking. */
    static final AnimationDefinition SHRIEK = AnimationDefinition.Builder.withLength(1.0F).looping()
            .addAnimation("head", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(-25, 0, 0), LINEAR),
                    new Keyframe(0.25F, degreeVec(-25, 0, 4), LINEAR),
                    new Keyframe(0.5F, degreeVec(-25, 0, 0), LINEAR),
                    new Keyframe(0.75F, degreeVec(-25, 0, -4), LINEAR),
                    new Keyframe(1.0F, degreeVec(-25, 0, 0), LINEAR)))
            .addAnimation("jaw", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(65, 0, 0), LINEAR),
                    new Keyframe(1.0F, degreeVec(65, 0, 0), LINEAR)))
            .build();

    /** Both arms swing down onto the target while the jaw snaps. */
    static final AnimationDefinition ATTACK = AnimationDefinition.Builder.withLength(0.5F).looping()
            .addAnimation("right_arm", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(-120, 0, 0), LINEAR),
                    new Keyframe(0.3F, degreeVec(-20, 0, 0), LINEAR),
                    new Keyframe(0.5F, degreeVec(-120, 0, 0), LINEAR)))
            .addAnimation("left_arm", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(-120, 0, 0), LINEAR),
                    new Keyframe(0.3F, degreeVec(-20, 0, 0), LINEAR),
                    new Keyframe(0.5F, degreeVec(-120, 0, 0), LINEAR)))
            .addAnimation("jaw", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(40, 0, 0), LINEAR),
                    new Keyframe(0.3F, degreeVec(0, 0, 0), LINEAR),
                    new Keyframe(0.5F, degreeVec(40, 0, 0), LINEAR)))
            .build();

    private final ModelPart root;

    public GapingModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Pivot at y 6 with the box reaching 14 up, so the body fills model y -8..6 and turns at
        // the hips, where the legs start. Head, jaw and arms are its children, so IDLE's heave
        // moves them too.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -14.0F, -3.0F, 10, 14, 6), PartPose.offset(0.0F, 6.0F, 0.0F));
        // Pivot on top of the body (model y -8); the head box rises 6 more, to y -14.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-5.0F, -6.0F, -4.0F, 10, 6, 8), PartPose.offset(0.0F, -14.0F, 0.0F));
        // Hinged at the back of the head; positive xRot opens the mouth
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-5.0F, 0.0F, -8.0F, 10, 3, 8), PartPose.offset(0.0F, 0.0F, 4.0F));
        // Shoulder pivots sit 1 pixel below the body's top, at x ±5 on its sides. The 18-pixel
        // arms hang from there down to model y 10, four pixels below the hips.
        body.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-3.0F, -1.0F, -2.0F, 3, 18, 4), PartPose.offset(-5.0F, -13.0F, 0.0F));
        // mirror() reuses the right arm's texture at (48, 0), flipped for the left side.
        body.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(48, 0).mirror().addBox(0.0F, -1.0F, -2.0F, 3, 18, 4), PartPose.offset(5.0F, -13.0F, 0.0F));
        // Legs hang on the root, not the body, so IDLE's body movement leaves them planted. Pivot
        // y 6 plus 18 pixels reaches y 24, the ground line.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-2.0F, 0.0F, -2.0F, 4, 18, 4), PartPose.offset(-2.5F, 6.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(32, 0).mirror().addBox(-2.0F, 0.0F, -2.0F, 4, 18, 4), PartPose.offset(2.5F, 6.0F, 0.0F));
        // Box UV height is depth plus height, so the body uses rows 0..19 and the head rows
        // 20..33. This is why the head and jaw start at rows 20 and 34 of the 64x64 texture.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /** Head look and walk swing, shared with the hatchling. */
    static void poseWalk(ModelPart root, float limbSwing, float limbSwingAmount, float netHeadYaw, float headPitch) {
        // animate adds keyframe values onto the current pose, so this reset keeps them from piling
        // up. Every caller must run poseWalk before its animate calls.
        root.getAllParts().forEach(ModelPart::resetPose);
        ModelPart body = root.getChild("body");
        ModelPart head = body.getChild("head");
        // Look angles arrive in degrees, while parts rotate in radians.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        // Ranges over ±1.4 × limbSwingAmount radians. For example, amount 0.5 at limbSwing 0 gives
        // 0.7 rad, about 40°.
        float swing = Mth.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        root.getChild("right_leg").xRot = swing;
        root.getChild("left_leg").xRot = -swing;
        // Each arm swings against the leg on its side, at half the leg's angle.
        body.getChild("right_arm").xRot = -swing * 0.5F;
        body.getChild("left_arm").xRot = swing * 0.5F;
    }

    @Override
    public void setupAnim(GapingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Animations run after the walk pose and add to it, so ATTACK's -120° arm swing stacks on
        // the walking swing.
        poseWalk(root, limbSwing, limbSwingAmount, netHeadYaw, headPitch);
        animate(entity.idleAnimationState, IDLE, ageInTicks);
        animate(entity.shriekAnimationState, SHRIEK, ageInTicks);
        animate(entity.attackAnimationState, ATTACK, ageInTicks);
    }
}
