package net.lorbenix.extractrooms.client.renderer;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.client.model.GapingHatchlingModel;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.milkywaylib.entity.variant.MobVariantAPI;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class GapingHatchlingRenderer extends MobRenderer<GapingHatchlingEntity, GapingHatchlingModel> {

	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/gaping_hatchling.png");

	public GapingHatchlingRenderer(EntityRendererProvider.Context context) {
		// Shadow radius is 0.3, smaller than the Gaping's 0.5.
		super(context, new GapingHatchlingModel(context.bakeLayer(GapingHatchlingModel.LAYER_LOCATION)), 0.3f);
	}

	@Override
	public ResourceLocation getTextureLocation(GapingHatchlingEntity entity) {
		// When the config toggle is on, pick a variant from the Gaping entity type by UUID.
		// Otherwise use the hatchling's own variant lookup.
		if (Config.GAPING_HATCHLING_RANDOM_VARIANT.get()) {
			// Pass the mob's custom name, if it has one.
			String customName = entity.hasCustomName() ? entity.getCustomName().getString() : null;
			// The UUID picks the variant, so a given hatchling gets the same texture every frame.
			// The fallback is still the hatchling's own TEXTURE, not the Gaping default.
			return MobVariantAPI.getTexture((EntityType) ModEntities.GAPING.get(), entity.getUUID(), customName, TEXTURE);
		}
		return MobVariantAPI.getTexture(entity, TEXTURE);
	}
}
