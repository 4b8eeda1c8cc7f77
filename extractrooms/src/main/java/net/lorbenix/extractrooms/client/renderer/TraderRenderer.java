/*
 * Renders the trader mob with its baked model. Its texture comes from the variant API, with the
 * default trader texture as the fallback.
 */
package net.lorbenix.extractrooms.client.renderer;

import net.lorbenix.extractrooms.client.model.TraderModel;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.milkywaylib.entity.variant.MobVariantAPI;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class TraderRenderer extends MobRenderer<TraderEntity, TraderModel> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/trader.png");

    public TraderRenderer(EntityRendererProvider.Context context) {
        // The last argument is a shadow radius of 0.7 blocks.
        super(context, new TraderModel(context.bakeLayer(TraderModel.LAYER_LOCATION)), 0.7f);
    }

    @Override
    public ResourceLocation getTextureLocation(TraderEntity entity) {
        return MobVariantAPI.getTexture(entity, TEXTURE);
    }
}
