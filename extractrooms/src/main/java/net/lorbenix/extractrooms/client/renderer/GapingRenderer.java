/*
 * Draws the gaping mob with its baked model and a 0.5 shadow radius. The texture comes from the
 * variant API, with the entity's default texture as the fallback when no variant applies.
 */
package net.lorbenix.extractrooms.client.renderer;

import net.lorbenix.extractrooms.client.model.GapingModel;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.milkywaylib.entity.variant.MobVariantAPI;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class GapingRenderer extends MobRenderer<GapingEntity, GapingModel> {

	public GapingRenderer(EntityRendererProvider.Context context) {
		super(context, new GapingModel(context.bakeLayer(GapingModel.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation getTextureLocation(GapingEntity entity) {
		return MobVariantAPI.getTexture(entity, GapingEntity.DEFAULT_TEXTURE);
	}
}
