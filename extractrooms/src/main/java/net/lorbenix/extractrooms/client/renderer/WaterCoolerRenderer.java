/*
 * Draws the upper part of a water cooler one block above its position. The fluid bands are drawn
 * stacked inside the bottle, and a separate shell model is drawn around them in the same
 * translucent buffer. The fill level is the total fluid in whole bottles, capped at MAX_LEVEL.
 * Bands fill levels from the bottom: level 1 is the neck, and higher levels fill the body. Any
 * exception while drawing is logged with the block position, and the pose is still popped.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlockEntity;
import net.lorbenix.milkywaylib.client.fluid.BERFluidRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;

public class WaterCoolerRenderer implements BlockEntityRenderer<WaterCoolerBlockEntity> {

    /**
     * The shell model is fetched from the model manager by this location on every render.
     */
    public static final ModelResourceLocation SHELL_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "block/water_cooler_top_shell"));

    public WaterCoolerRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public boolean shouldRenderOffScreen(WaterCoolerBlockEntity be) {
        return false;
    }

    @Override
    public AABB getRenderBoundingBox(WaterCoolerBlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // The box is two blocks tall because everything is drawn in the block above the cooler.
        return new AABB(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1, pos.getY() + 2, pos.getZ() + 1);
    }

    @Override
    public void render(WaterCoolerBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.translucent());
        // Shifts all fluid and shell geometry up by one block.
        float yBase = 1.0f;

        poseStack.pushPose();
        poseStack.translate(0, yBase, 0);
        PoseStack.Pose pose = poseStack.last();

        // A failure is caught here so that popPose still runs and the pose stack stays balanced.
        try {
            // The fluid goes into the buffer before the shell, and both are drawn with the same
            // pose.
            renderFluid(be, buffer, pose, packedLight, packedOverlay);
            renderShell(buffer, pose, packedLight, packedOverlay);
        } catch (Throwable t) {
            Extractrooms.LOGGER.error("WaterCoolerRenderer failed at {}", be.getBlockPos(), t);
        }

        poseStack.popPose();
    }

    private void renderShell(VertexConsumer buffer, PoseStack.Pose pose, int light, int overlay) {
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(SHELL_MODEL);
        BERFluidRenderer.renderModelQuads(buffer, pose, model, light, overlay);
    }

    private void renderFluid(WaterCoolerBlockEntity be, VertexConsumer buffer, PoseStack.Pose pose,
                             int light, int overlay) {
        int totalAmount = be.getFluidAmount();
        // Integer division drops a partial bottle, and the result is capped at MAX_LEVEL.
        int totalLevel = Math.min(WaterCoolerBlockEntity.MAX_LEVEL, totalAmount / WaterCoolerBlockEntity.MB_PER_BOTTLE);
        if (totalLevel <= 0) return;

        List<WaterCoolerBlockEntity.Band> bands = be.getBands();
        if (bands.isEmpty()) return;

        // Bands are stacked bottom-up; each 250 mb fills one level
        int currentLevelCursor = 0;
        for (WaterCoolerBlockEntity.Band band : bands) {
            // A band always takes at least one level, even when it holds less than one bottle.
            int bandBottles = Math.max(1, band.amountMb() / WaterCoolerBlockEntity.MB_PER_BOTTLE);
            int bandStartLevel = currentLevelCursor + 1;
            // Bands are clamped to the fill level. For example, bands of 2 and 3 bottles with
            // totalLevel 4 cover levels 1 to 2 and 3 to 4.
            int bandEndLevel = Math.min(totalLevel, currentLevelCursor + bandBottles);
            currentLevelCursor = bandEndLevel;

            // Once the cursor has passed the fill level, no later band can be seen.
            if (bandStartLevel > totalLevel) break;

            Fluid fluid = band.fluid();

            // Level 1 is the narrow neck of the bottle
            if (bandStartLevel == 1) {
                // The neck box goes to whichever band starts at level 1, with both its bottom and
                // top faces drawn.
                boolean renderBottom = true;
                boolean renderTop = true;
                BERFluidRenderer.renderFluidBox(buffer, pose, fluid, band.amountMb(),
                        0.31875f, 0.250625f, 0.31875f,
                        0.68125f, 0.375f, 0.68125f,
                        0.3125f, 0.25f, 0.3125f, 0.6875f, 0.375f,
                        0.6875f, light, overlay, renderBottom, renderTop);
            }

            // Levels 2 and up fill the wide body, two pixels per level
            if (bandEndLevel >= 2) {
                int bodyStart = Math.max(2, bandStartLevel);
                int bodyEnd = bandEndLevel;
                int yPixelMin = 6 + (bodyStart - 2) * 2;
                // For a band covering levels 1 to 3, the body runs from level 2 to level 3. That
                // gives pixels 6 to 10, two pixels per level.
                int yPixelMax = 6 + (bodyEnd - 1) * 2;
                float posMinY = yPixelMin / 16f;
                // The top level stops at 0.999375 instead of its computed pixel height.
                float posMaxY = bodyEnd == WaterCoolerBlockEntity.MAX_LEVEL ? 0.999375f : yPixelMax / 16f;
                boolean renderBottom = true;
                // Only the band that ends at the fluid surface draws a top face.
                boolean renderTop = (bandEndLevel == totalLevel);

                // The box itself is inset by a tenth of a pixel from the 3 to 13 pixel range. The
                // second set of coordinates gives that full range at the same heights.
                BERFluidRenderer.renderFluidBox(buffer, pose, fluid, band.amountMb(),
                        3.1f / 16f, posMinY, 3.1f / 16f,
                        12.9f / 16f, posMaxY, 12.9f / 16f,
                        3f / 16f, yPixelMin / 16f, 3f / 16f, 13f / 16f, yPixelMax / 16f, 13f / 16f,
                        light, overlay, renderBottom, renderTop);
            }
        }
    }
}
