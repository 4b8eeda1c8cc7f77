/*
 * Draws a floating item hologram with a tinted glow above a respawn unit while its charge is below
 * 3 and the camera is within 6 blocks. Opacity multiplies a distance fade, two near-camera fades
 * and the block entity's own display alpha. The shown item is either a rejected item in red, or
 * the current carousel item tinted green or red by whether the unit accepts it. The block entity
 * supplies the carousel state, rotation and timing.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlock;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlockEntity;
import net.lorbenix.milkywaylib.client.render.FlaredGradientGlowRenderer;
import net.lorbenix.milkywaylib.client.render.WorldBillboardBadgeRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LiminalRespawnUnitRenderer implements BlockEntityRenderer<LiminalRespawnUnitBlockEntity> {

	public LiminalRespawnUnitRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(LiminalRespawnUnitBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		// Units at charge 3 or more show nothing.
		if (be.getBlockState().getValue(LiminalRespawnUnitBlock.CHARGE) >= 3) {
			return;
		}

		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.cameraEntity == null) {
			return;
		}

		// Carousel state advances before the distance check, so it updates whenever a player
		// exists, even when the hologram is then culled.
		be.updateCarouselState(player);
		var camera = mc.gameRenderer.getMainCamera();
		Vec3 camPos = camera.getPosition();
		double dx = be.getBlockPos().getX() + 0.5 - camPos.x;
		double dy = be.getBlockPos().getY() + 0.5 - camPos.y;
		double dz = be.getBlockPos().getZ() + 0.5 - camPos.z;
		double distSq = dx * dx + dy * dy + dz * dz;
		// 36 is 6 squared, so nothing is drawn beyond 6 blocks from the block centre.
		if (distSq > 36) {
			return;
		}

		double dist = Math.sqrt(distSq);
		float proximityAlpha = 1f;
		if (dist > 4.0) {
			// Alpha fades linearly from 4 to 6 blocks: at 5 blocks it is 1 - 1/2 = 0.5, and at 6
			// it reaches 0.
			proximityAlpha = (float) (1.0 - (dist - 4.0) / 2.0);
		}
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);
		// When the camera looks down from above the block, a horizontal distance of 0.35 or less
		// hides the hologram, 0.6 gives 0.5, and 0.85 restores full alpha.
		if (horizontalDist < 0.85 && camPos.y >= be.getBlockPos().getY() + 0.8) {
			float innerFade = (float) ((horizontalDist - 0.35) / 0.5);
			proximityAlpha *= Mth.clamp(innerFade, 0.0f, 1.0f);
		}
		double hy = be.getBlockPos().getY() + 1.48 - camPos.y;
		double holoDist = Math.sqrt(dx * dx + hy * hy + dz * dz);
		if (holoDist < 1.1) {
			// Fades as the camera nears the item anchor 1.48 above the block base: 0.4 or closer
			// gives 0, 0.75 gives 0.5, and 1.1 gives 1.
			float closeFade = (float) ((holoDist - 0.4) / (1.1 - 0.4));
			proximityAlpha *= Mth.clamp(closeFade, 0.0f, 1.0f);
		}

		float animAlpha = be.getDisplayAlpha(partialTick);
		float finalAlpha = proximityAlpha * animAlpha;
		if (finalAlpha <= 0.001f) {
			return;
		}

		ItemStack itemToDisplay;
		boolean grayscale;
		ResourceLocation badge;
		float r;
		float g;
		float b;

		// A rejected item takes priority over the carousel and is always grey, with a cancel badge
		// and a red tint.
		if (be.isRejectedHiding()) {
			itemToDisplay = be.getRejectedItem();
			grayscale = true;
			badge = WorldBillboardBadgeRenderer.CANCEL_SPRITE;
			r = 1.0f;
			g = 0.15f;
			b = 0.15f;
		} else {
			ItemStack carouselItem = be.getCarouselItem(player);
			if (carouselItem.isEmpty()) {
				return;
			}

			itemToDisplay = carouselItem;
			boolean isValid = be.canAcceptItem(carouselItem.getItem());
			grayscale = !isValid;
			badge = isValid ? WorldBillboardBadgeRenderer.CONFIRM_SPRITE : WorldBillboardBadgeRenderer.CANCEL_SPRITE;

			// Accepted items get a green tint (0, 1, 0.4) and a confirm badge; others get red (1,
			// 0.15, 0.15) and a cancel badge.
			r = isValid ? 0.0f : 1.0f;
			g = isValid ? 1.0f : 0.15f;
			b = isValid ? 0.4f : 0.15f;
		}
		if (itemToDisplay.isEmpty()) {
			return;
		}

		// The glow spans 3/16 to 13/16 on both horizontal axes and is drawn at 80% of the hologram
		// alpha.
		FlaredGradientGlowRenderer.render(
				poseStack,
				bufferSource,
				0.1875f,
				0.8125f,
				0.1875f,
				0.8125f,
				1.0020f,
				0.35f,
				0.0625f,
				r,
				g,
				b,
				0.8f * finalAlpha
		);

		float yaw = (float) Math.toDegrees(Mth.rotLerp(partialTick, be.oRot, be.rot));
		// The bob has an amplitude of 0.035 blocks and a period of about 2π / 0.08 ≈ 78.5 ticks.
		float bob = (float) (Math.sin(((double) be.time + partialTick) * 0.08) * 0.035);
		float posY = 1.48f + bob;
		// The item is drawn at full brightness at the block's horizontal centre, at the bobbing
		// height, turned by the interpolated yaw.
		WorldBillboardBadgeRenderer.renderItemWithBadge(
				poseStack,
				bufferSource,
				itemToDisplay,
				grayscale,
				badge,
				finalAlpha,
				yaw,
				0.5f,
				posY,
				0.5f,
				0.72f,
				net.minecraft.client.renderer.LightTexture.FULL_BRIGHT,
				be.getLevel()
		);
	}
}
