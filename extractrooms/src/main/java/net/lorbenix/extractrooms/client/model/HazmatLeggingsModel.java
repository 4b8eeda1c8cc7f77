/*
 * Leggings layer of the hazmat suit: the same humanoid mesh as the other pieces, but with a
 * smaller inflation so it sits inside them.
 */
package net.lorbenix.extractrooms.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Hazmat suit piece: the trousers, worn under the jacket.
 */
@OnlyIn(Dist.CLIENT)
public class HazmatLeggingsModel extends HazmatSuitModel {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "hazmat_leggings"), "main");

    public HazmatLeggingsModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // A 4-wide leg cube grows to 5 wide here (0.5 on each side) but to 6 for the boots, so
        // boots and jacket enclose the trousers where they overlap.
        return layer(0.5F);
    }
}
