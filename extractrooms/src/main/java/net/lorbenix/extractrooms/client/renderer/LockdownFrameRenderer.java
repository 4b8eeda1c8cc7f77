/*
 * Draws an animated shutter curtain inside a rectangular frame. Only the frame's canonical block
 * entity draws it. The bounds from the block entity give the plane the frame lies in (fixed) and
 * its horizontal span (minH to maxH). Display progress sets how far the rows of shutter blocks
 * have slid down from the top. Every shutter block uses one light value sampled near the middle of
 * the opening, and the render box covers the whole frame.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.LockdownFrameBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.LockdownShutterBlock;
import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class LockdownFrameRenderer implements BlockEntityRenderer<LockdownFrameBlockEntity> {

    public LockdownFrameRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(LockdownFrameBlockEntity be, float partialTick, PoseStack ms,
                       MultiBufferSource buffer, int light, int overlay) {
        RectangularBounds b = be.getOrFindBounds();
        if (b == null) return;
        // Only the block entity at the bounds' canonical position draws, so the shutter is drawn
        // once per set of bounds and not once per frame block.
        if (!be.getBlockPos().equals(b.canonicalPos())) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        float p = be.getDisplayProgress(partialTick);
        // At zero progress every row would land above the cutoff and be skipped anyway, so this
        // return saves the loop work.
        if (p <= 0.001F) return;

        // The midpoint of the opening, e.g. minH 10 and maxH 15 gives 12, used only to sample
        // light.
        int airH = (b.minH() + b.maxH()) / 2;
        int airY = (b.minY() + b.maxY()) / 2;
        BlockPos interiorAirPos = b.fixX()
                ? new BlockPos(b.fixed(), airY, airH)
                : new BlockPos(airH, airY, b.fixed());
        // The centre can report packed light 0. The code then tries the block above it, then the
        // block above this block entity, and finally block and sky light 12.
        int frameLight = LevelRenderer.getLightColor(level, interiorAirPos);
        if (frameLight == 0) {
            frameLight = LevelRenderer.getLightColor(level, interiorAirPos.above());
        }
        if (frameLight == 0) {
            frameLight = LevelRenderer.getLightColor(level, be.getBlockPos().above());
        }
        if (frameLight == 0) {
            frameLight = LightTexture.pack(12, 12);
        }

        // The shutter's axis follows the axis of the frame's fixed coordinate, so the model lies
        // in the frame's plane.
        BlockState shutterState = ModBlocks.LOCKDOWN_SHUTTER.get().defaultBlockState()
                .setValue(LockdownShutterBlock.AXIS,
                        b.fixX() ? Direction.Axis.X : Direction.Axis.Z);

        BlockRenderDispatcher brd = mc.getBlockRenderer();
        BakedModel model = brd.getBlockModel(shutterState);
        VertexConsumer vc = buffer.getBuffer(Sheets.solidBlockSheet());

        int h = b.interiorHeight();
        // Counts the columns between the two side posts, e.g. minH 10 and maxH 15 gives 4 columns
        // at offsets 1 to 4.
        int w = (b.maxH() - b.minH()) - 1;

        for (int col = 0; col < w; col++) {
            // Columns start one block in from this block entity along the frame's horizontal axis.
            float dX = b.fixX() ? 0f : col + 1;
            float dZ = b.fixX() ? col + 1 : 0f;
            for (int row = 0; row < h; row++) {
                // Rows start high and slide down as progress grows. With h 3 and p 0.5, rows land
                // at 2.51, 3.51 and 4.51, and the last one is skipped because it is above h +
                // 0.99. At p 1 they sit at 1.01, 2.01 and 3.01.
                float dY = (1f - p) * h + 1f + row + 0.01f;
                if (dY > h + 0.99f) continue;
                ms.pushPose();
                ms.translate(dX, dY, dZ);
                brd.getModelRenderer().renderModel(
                        ms.last(), vc, shutterState, model,
                        1f, 1f, 1f, frameLight, overlay);
                ms.popPose();
            }
        }
    }

    @Override
    public boolean shouldRenderOffScreen(LockdownFrameBlockEntity be) {
        return false;
    }

    @Override
    public AABB getRenderBoundingBox(LockdownFrameBlockEntity be) {
        RectangularBounds b = be.getOrFindBounds();
        if (b != null) {
            return b.fixX()
                    ? new AABB(b.fixed(), b.minY(), b.minH(),
                               b.fixed() + 1, b.maxY() + 1, b.maxH() + 1)
                    : new AABB(b.minH(), b.minY(), b.fixed(),
                               b.maxH() + 1, b.maxY() + 1, b.fixed() + 1);
        }
        // Fallback box of six blocks around the block while the bounds are not known.
        return new AABB(be.getBlockPos()).inflate(6);
    }
}
