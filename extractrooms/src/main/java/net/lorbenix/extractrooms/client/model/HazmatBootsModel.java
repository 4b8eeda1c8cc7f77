/*
 * Boots layer of the hazmat suit: the shared layer helper bakes a humanoid mesh on the 64x32
 * armour texture with every cube grown by 1.0. The constructor passes the baked root to the
 * humanoid base unchanged.
 */
package net.lorbenix.extractrooms.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Hazmat suit piece: the boots.
 */
@OnlyIn(Dist.CLIENT)
public class HazmatBootsModel extends HazmatSuitModel {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_boots"), "main");

    public HazmatBootsModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // Same inflation as the helmet and chestplate; only the leggings use 0.5.
        return layer(1.0F);
    }
}
