/*
 * Builds a tall humanoid from six cubes and poses it each frame. The head follows the look angles
 * and the legs swing in opposition with walking speed. The arms either swing against the legs with
 * a slow sideways sway or, while the entity reports carrying, point up over the head. Every pose
 * starts from resetPose.
 */
package net.lorbenix.extractrooms.client.model;

import net.lorbenix.extractrooms.entities.custom.TraderEntity;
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
 * The Trader: a gaunt giant with arms down to its knees. While carrying a
 * player it holds them up over its head. 64x64 texture.
 */
@OnlyIn(Dist.CLIENT)
public class TraderModel extends HierarchicalModel<TraderEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "trader"), "main");

    /**
     * Only the parts setupAnim rotates are cached; the body is never posed and is not looked up.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * getChild throws if a name is absent, so these must match the names added in createBodyLayer.
     */
    public TraderModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Body spans model Y -12 to 4 (pivot 4, box -16 to 0), and the head pivot at -12 sets the
        // head on top of it.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -16.0F, -3.0F, 12, 16, 6), PartPose.offset(0.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8), PartPose.offset(0.0F, -12.0F, 0.0F));
        // Arms pivot at Y -10 and hang 24 units down to Y 12, while the legs run from 4 to 24.
        // Both arms share texture offset (36,0), and the left one is mirrored.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(36, 0).addBox(-4.0F, -2.0F, -2.0F, 4, 24, 4), PartPose.offset(-6.0F, -10.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(36, 0).mirror().addBox(0.0F, -2.0F, -2.0F, 4, 24, 4), PartPose.offset(6.0F, -10.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(32, 28).addBox(-2.5F, 0.0F, -2.5F, 5, 20, 5), PartPose.offset(-3.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(32, 28).mirror().addBox(-2.5F, 0.0F, -2.5F, 5, 20, 5), PartPose.offset(3.0F, 4.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(TraderEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        // Walk cycle scaled by limbSwingAmount: at amount 0 the legs stay straight; at amount 1
        // and limbSwing 0 the swing is 1.2 rad, so the right leg is at 1.2 and the left at -1.2.
        float swing = Mth.cos(limbSwing * 0.6662F) * 1.2F * limbSwingAmount;
        rightLeg.xRot = swing;
        leftLeg.xRot = -swing;
        if (entity.isCarrying()) {
            // Both arms up, holding the passenger over the head
            rightArm.xRot = leftArm.xRot = -Mth.PI + 0.1F;
            rightArm.zRot = -0.15F;
            leftArm.zRot = 0.15F;
        } else {
            // Each arm swings against the leg on the same side at 0.6 of its angle, so at most
            // 0.72 rad.
            rightArm.xRot = -swing * 0.6F;
            leftArm.xRot = swing * 0.6F;
            // Dangling arms sway a little
            rightArm.zRot = 0.05F + Mth.sin(ageInTicks * 0.06F) * 0.04F;
            // Mirrors the right arm, so it must come after the line above.
            leftArm.zRot = -rightArm.zRot;
        }
    }
}
