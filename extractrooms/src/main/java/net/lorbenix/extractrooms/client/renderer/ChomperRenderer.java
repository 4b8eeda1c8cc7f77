/*
 * Draws the chomper mob with its baked model, shifted slightly downward, and adds a crack overlay
 * layer whose texture follows the entity's damage state. The whole mob, layers included, is
 * skipped while its block position holds a non-air block. The texture comes from the variant API,
 * with the base chomper texture as the fallback.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.extractrooms.client.model.ChomperModel;
import net.lorbenix.extractrooms.entities.custom.ChomperEntity;
import net.lorbenix.milkywaylib.entity.variant.MobVariantAPI;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ChomperRenderer extends MobRenderer<ChomperEntity, ChomperModel> {

	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/chomper.png");

	public ChomperRenderer(EntityRendererProvider.Context context) {
		// A shadow radius of 0.0 means no ground shadow is drawn.
		super(context, new ChomperModel(context.bakeLayer(ChomperModel.LAYER_LOCATION)), 0.0f);
		addLayer(new CracksLayer(this));
	}

	@Override
	public void render(ChomperEntity entity, float entityYaw, float partialTick, PoseStack pose,
					   MultiBufferSource buffers, int light) {
		// Any non-air block at the entity's block position hides the mob and its crack layer for
		// this frame.
		if (!entity.level().getBlockState(entity.blockPosition()).isAir()) return;
		// The push/pop pair brackets the translate, so the 0.05 downward offset applies only to
		// this entity and does not leak into later rendering.
		pose.pushPose();
		pose.translate(0, -0.05, 0);
		super.render(entity, entityYaw, partialTick, pose, buffers, light);
		pose.popPose();
	}

	@Override
	public ResourceLocation getTextureLocation(ChomperEntity entity) {
		return MobVariantAPI.getTexture(entity, TEXTURE);
	}

	private static class CracksLayer extends RenderLayer<ChomperEntity, ChomperModel> {

		/**
		 * Index i holds the texture for damage stage i + 1, so the eight entries cover stages 1 to
		 * 8.
		 */
		private static final RenderType[] STAGE_RENDER_TYPES = new RenderType[8];

		static {
			for (int i = 1; i <= 8; i++) {
				ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("extractrooms",
						"textures/entity/chomper_destroy_stage_" + i + ".png");
				STAGE_RENDER_TYPES[i - 1] = RenderType.entityCutoutNoCull(loc);
			}
		}

		CracksLayer(ChomperRenderer parent) {
			super(parent);
		}

		@Override
		public void render(PoseStack pose, MultiBufferSource buf, int light, ChomperEntity entity,
						   float limbSwing, float limbSwingAmount, float partialTick,
						   float ageInTicks, float netHeadYaw, float headPitch) {
			if (entity.isInvisible()) return;
			int state = entity.getDamageState();
			// Damage states outside 1..8, including 0, draw no cracks. For example, state 3 picks
			// array index 2.
			if (state < 1 || state > 8) return;
			RenderType rt = STAGE_RENDER_TYPES[state - 1];
			VertexConsumer vc = buf.getBuffer(rt);
			// Redraws the parent model with the crack texture at the same pose and light. It uses
			// no hurt overlay and an opaque white tint, so the texture colours are unchanged.
			getParentModel().renderToBuffer(pose, vc, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		}
	}
}
