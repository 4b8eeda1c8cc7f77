/*
 * Builds and animates a client model for ChomperEntity made of two jaw slabs. Each frame setupAnim
 * clears the pose, then plays CHOMP while the entity's chomp animation state runs.
 */
package net.lorbenix.extractrooms.client.model;

import static net.minecraft.client.animation.AnimationChannel.Interpolations.LINEAR;
import static net.minecraft.client.animation.AnimationChannel.Targets.ROTATION;
import static net.minecraft.client.animation.KeyframeAnimations.degreeVec;

import net.lorbenix.extractrooms.entities.custom.ChomperEntity;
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
 * The Chomper: a block-wide mouth of two slabs; the upper jaw is hinged at the
 * back. 64x64 texture, shared by the destroy-stage crack overlays.
 */
@OnlyIn(Dist.CLIENT)
public class ChomperModel extends HierarchicalModel<ChomperEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "chomper"), "main");

    /** One bite per step (5 ticks): open wide, snap shut. */
    private static final AnimationDefinition CHOMP = AnimationDefinition.Builder.withLength(0.25F)
            .addAnimation("upper_jaw", new AnimationChannel(ROTATION,
                    new Keyframe(0.0F, degreeVec(0, 0, 0), LINEAR),
                    new Keyframe(0.1F, degreeVec(-40, 0, 0), LINEAR),
                    new Keyframe(0.25F, degreeVec(0, 0, 0), LINEAR)))
            .build();

    private final ModelPart root;

    public ChomperModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Pivot at y 24 with the box at y -4..0, so the lower jaw fills model y 20..24, the bottom
        // 4 pixels above the ground line.
        root.addOrReplaceChild("lower_jaw", CubeListBuilder.create()
                .texOffs(0, 21).addBox(-8.0F, -4.0F, -8.0F, 16, 4, 16), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The pivot sits on the lower jaw's top at its back edge (z 8), and the box reaches 16
        // pixels forward to z -8. Rotating about x therefore lifts the front, and CHOMP's -40°
        // keyframe opens the mouth.
        root.addOrReplaceChild("upper_jaw", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -5.0F, -16.0F, 16, 5, 16), PartPose.offset(0.0F, 20.0F, 8.0F));
        // A box's UV footprint is 2(d+w) by d+h. The upper jaw takes 64 by 21, so the lower jaw's
        // texture starts at row 21 and uses 20 rows.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(ChomperEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // animate adds keyframe values onto the current pose, so without this reset the rotations
        // would pile up frame after frame.
        root.getAllParts().forEach(ModelPart::resetPose);
        // Does nothing unless chompAnimationState has been started.
        animate(entity.chompAnimationState, CHOMP, ageInTicks);
    }
}
