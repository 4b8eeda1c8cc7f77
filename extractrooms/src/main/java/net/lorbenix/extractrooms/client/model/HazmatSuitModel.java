package net.lorbenix.extractrooms.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The whole hazmat suit as one biped model; the per-piece models extend it,
 * each with its own inflation. All use the 64x32 armor layout of
 * {@code textures/models/armor/hazmat[_<dye>]_layer_1.png}.
 */
@OnlyIn(Dist.CLIENT)
public class HazmatSuitModel extends HumanoidModel<LivingEntity> {
    /**
     * Layer for the whole-suit model, separate from the per-piece layers.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_suit"), "main");

    public HazmatSuitModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        return layer(1.0F);
    }

    /**
     * Every cube grows by inflate pixels on each side. The texture size of 64x32 must match the
     * armor layer images.
     */
    static LayerDefinition layer(float inflate) {
        return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(inflate), 0.0F), 64, 32);
    }
}
