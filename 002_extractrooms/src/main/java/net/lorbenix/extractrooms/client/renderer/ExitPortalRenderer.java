/*
 * Draws an exit-portal block entity as a plain cube. Each frame, render fetches the buffer for the
 * exit-portal RenderType and passes it, with the current pose matrix, to renderCube, which emits
 * position-only vertices for all six faces. The renderer keeps no state, so nothing depends on
 * call order.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lorbenix.extractrooms.blocks.custom.ExitPortalBlockEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import org.joml.Matrix4f;

public class ExitPortalRenderer implements BlockEntityRenderer<ExitPortalBlockEntity> {

    /**
     * The context is not used, because the renderer needs no baked models or other resources.
     */
    public ExitPortalRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ExitPortalBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        VertexConsumer consumer = bufferSource.getBuffer(ExitPortalRenderType.EXIT_PORTAL);
        // Only the top stack entry's pose matrix is passed, so the cube's 0..1 coordinates are
        // placed by whatever transform the caller has pushed; partial tick, light and overlay do
        // not change the output.
        renderCube(consumer, poseStack.last().pose());
    }

    // Renders the 6 faces of a unit cube, in the renderer-local block space
    // (0,0,0)-(1,1,1). Positions only: the exit-portal RenderType uses the
    // POSITION vertex format.
    static void renderCube(VertexConsumer consumer, Matrix4f pose) {
        // Top (+Y)
        consumer.addVertex(pose, 0, 1, 1);
        // Each face is four vertices in sequence, and each consecutive pair shares an edge, so the
        // quad traces the face outline without crossing itself.
        consumer.addVertex(pose, 1, 1, 1);
        consumer.addVertex(pose, 1, 1, 0);
        consumer.addVertex(pose, 0, 1, 0);
        // Bottom (-Y)
        consumer.addVertex(pose, 0, 0, 0);
        consumer.addVertex(pose, 1, 0, 0);
        consumer.addVertex(pose, 1, 0, 1);
        consumer.addVertex(pose, 0, 0, 1);
        // North (-Z)
        consumer.addVertex(pose, 1, 1, 0);
        consumer.addVertex(pose, 1, 0, 0);
        consumer.addVertex(pose, 0, 0, 0);
        consumer.addVertex(pose, 0, 1, 0);
        // South (+Z)
        consumer.addVertex(pose, 0, 1, 1);
        consumer.addVertex(pose, 0, 0, 1);
        consumer.addVertex(pose, 1, 0, 1);
        consumer.addVertex(pose, 1, 1, 1);
        // West (-X)
        consumer.addVertex(pose, 0, 1, 0);
        consumer.addVertex(pose, 0, 0, 0);
        consumer.addVertex(pose, 0, 0, 1);
        consumer.addVertex(pose, 0, 1, 1);
        // East (+X)
        consumer.addVertex(pose, 1, 1, 1);
        consumer.addVertex(pose, 1, 0, 1);
        consumer.addVertex(pose, 1, 0, 0);
        consumer.addVertex(pose, 1, 1, 0);
    }
}
