/*
 * Builds a flat three-part face and poses it each frame from four keyframe animations: an empty
 * pivot part holds a zero-depth eyes plane with a grin plane below it. The entity owns the four
 * AnimationState fields. setupAnim resets every part and then lets each state apply its
 * definition, so which animations show depends entirely on which states the entity has started.
 * Animations find parts by name, so the names in the definitions must match those in
 * createBodyLayer.
 */
package net.lorbenix.extractrooms.client.model;

import static net.minecraft.client.animation.AnimationChannel.Interpolations.LINEAR;
import static net.minecraft.client.animation.AnimationChannel.Targets.POSITION;
import static net.minecraft.client.animation.AnimationChannel.Targets.SCALE;
import static net.minecraft.client.animation.KeyframeAnimations.posVec;
import static net.minecraft.client.animation.KeyframeAnimations.scaleVec;

import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The Smiler: a flat pair of eyes over a wide grin, hovering at head height
 * and turned to the camera by the renderer. 64x32 texture (eyes row, then
 * grin row).
 */
@OnlyIn(Dist.CLIENT)
public class SmilerModel extends HierarchicalModel<SmilerEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "smiler"), "main");

    /** Slow hover. */
    private static final AnimationDefinition IDLE = AnimationDefinition.Builder.withLength(4.0F).looping()
            .addAnimation("face", new AnimationChannel(POSITION,
                    new Keyframe(0.0F, posVec(0, 0, 0), LINEAR),
                    new Keyframe(2.0F, posVec(0, 1, 0), LINEAR),
                    new Keyframe(4.0F, posVec(0, 0, 0), LINEAR)))
            .build();

    /** Short sideways jumps of eyes and grin, out of step with each other. */
    private static final AnimationDefinition GLITCH = AnimationDefinition.Builder.withLength(2.5F).looping()
            .addAnimation("eyes", new AnimationChannel(POSITION,
                    new Keyframe(0.0F, posVec(0, 0, 0), LINEAR),
                    new Keyframe(1.2F, posVec(0, 0, 0), LINEAR),
                    new Keyframe(1.25F, posVec(1, 0, 0), LINEAR),
                    new Keyframe(1.3F, posVec(-0.5F, 0, 0), LINEAR),
                    new Keyframe(1.35F, posVec(0, 0, 0), LINEAR)))
            .addAnimation("grin", new AnimationChannel(POSITION,
                    new Keyframe(0.0F, posVec(0, 0, 0), LINEAR),
                    new Keyframe(2.0F, posVec(0, 0, 0), LINEAR),
                    new Keyframe(2.05F, posVec(-1, 0, 0), LINEAR),
                    new Keyframe(2.1F, posVec(0.5F, 0, 0), LINEAR),
                    new Keyframe(2.15F, posVec(0, 0, 0), LINEAR)))
            .build();

    /** The grin stretches wide and tall, then settles. */
    private static final AnimationDefinition SCREECH = AnimationDefinition.Builder.withLength(1.0F)
            .addAnimation("grin", new AnimationChannel(SCALE,
                    new Keyframe(0.0F, scaleVec(1, 1, 1), LINEAR),
                    new Keyframe(0.15F, scaleVec(1.3, 2.0, 1), LINEAR),
                    new Keyframe(0.8F, scaleVec(1.3, 2.0, 1), LINEAR),
                    new Keyframe(1.0F, scaleVec(1, 1, 1), LINEAR)))
            .build();

    /** A lunge towards the target with the grin snapping open. */
    private static final AnimationDefinition ATTACK = AnimationDefinition.Builder.withLength(0.5F)
            .addAnimation("face", new AnimationChannel(POSITION,
                    new Keyframe(0.0F, posVec(0, 0, 0), LINEAR),
                    new Keyframe(0.15F, posVec(0, 0, -6), LINEAR),
                    new Keyframe(0.5F, posVec(0, 0, 0), LINEAR)))
            .addAnimation("grin", new AnimationChannel(SCALE,
                    new Keyframe(0.0F, scaleVec(1, 1, 1), LINEAR),
                    new Keyframe(0.15F, scaleVec(1.1, 2.5, 1), LINEAR),
                    new Keyframe(0.5F, scaleVec(1, 1, 1), LINEAR)))
            .build();

    /**
     * Baked root; setupAnim resets all its descendants, and the animations look up face, eyes and
     * grin beneath it by name.
     */
    private final ModelPart root;

    /**
     * No child parts are cached because keyframe animation finds its targets by name; a channel
     * whose name matches no part is skipped without error.
     */
    public SmilerModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Empty pivot 4 units down; IDLE and ATTACK move it and carry eyes and grin along, while
        // GLITCH moves the children relative to it.
        PartDefinition face = mesh.getRoot().addOrReplaceChild("face", CubeListBuilder.create(),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        // Zero-depth 16x8 plane spanning Y -8 to 0 relative to face, directly above the grin.
        face.addOrReplaceChild("eyes", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -8.0F, 0.0F, 16, 8, 0), PartPose.ZERO);
        // Pivot 4 below face with a box from -4 to 4, so the grin covers Y 0 to 8 and SCALE
        // stretches it about its middle. At y-scale 2.0 in SCREECH it spans -4 to 12 and covers
        // the lower half of the eyes.
        face.addOrReplaceChild("grin", CubeListBuilder.create()
                .texOffs(0, 8).addBox(-8.0F, -4.0F, 0.0F, 16, 8, 0), PartPose.offset(0.0F, 4.0F, 0.0F));
        // Must stay 64x32 to match the sheet; the eyes read texture offset (0,0) and the grin
        // (0,8).
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(SmilerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // Keyframe channels add offsets to the current pose rather than setting it, so without
        // this reset each frame's offsets would pile onto the last.
        root.getAllParts().forEach(ModelPart::resetPose);
        // animate applies a definition only while its state is started, timing it from ageInTicks.
        // Running animations add together: SCREECH and ATTACK both scale the grin and sum if they
        // overlap, and IDLE's hover carries GLITCH's jumps with it.
        animate(entity.idleAnimationState, IDLE, ageInTicks);
        animate(entity.glitchAnimationState, GLITCH, ageInTicks);
        // SCREECH and ATTACK do not loop; after their length the last keyframe holds, and both end
        // at rest values, so a state left running changes nothing.
        animate(entity.screechAnimationState, SCREECH, ageInTicks);
        animate(entity.attackAnimationState, ATTACK, ageInTicks);
    }
}
