/*
 * Renders a painter's tape entity as one textured quad, sized from the entity's pixel dimensions
 * and turned to its yaw. One lookup, whether the entity's colour has a dye name, drives both the
 * texture path and the vertex colour. A named dye selects a recoloured texture drawn in white; any
 * other colour keeps the base texture and tints it. After the quad, the pose is popped and the
 * base renderer runs.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.lorbenix.extractrooms.client.tape.PaintersTapeDyePackGenerator;
import net.lorbenix.extractrooms.entities.custom.PaintersTapeEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a painter's tape entity as a flat quad on its wall: the variant's
 * texture, recoloured for the tape's dye (the generated
 * {@code painters_tape_<WxH>_<dye>.png}), or tinted if the colour is no dye.
 */
public class PaintersTapeRenderer extends EntityRenderer<PaintersTapeEntity> {

    public PaintersTapeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(PaintersTapeEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // Turns the local frame by 180 minus the entity's yaw, so the quad follows the entity's
        // facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entity.getYRot()));
        // Half-extents in blocks: the vertices sit at ±w, so the full width is pixels / 16. A
        // 32-pixel tape gives w = 1 and spans two blocks.
        float w = entity.getWidthPixels() / 32.0F;
        float h = entity.getHeightPixels() / 32.0F;
        // Places the quad half the tape's depth towards -Z, the side its front face looks at.
        float z = -PaintersTapeEntity.DEPTH / 2.0F;
        // With a named dye the texture already carries the colour, so the vertex colour is plain
        // white. Otherwise the RGB colour gets an opaque alpha byte: for example, 0x3366AA becomes
        // 0xFF3366AA.
        int color = PaintersTapeDyePackGenerator.getDyeNameByColor(entity.getColor()) != null
                ? 0xFFFFFFFF : 0xFF000000 | entity.getColor();
        VertexConsumer vc = bufferSource.getBuffer(RenderType.entityCutout(getTextureLocation(entity)));
        PoseStack.Pose pose = poseStack.last();
        // Front face towards -Z after the turn: the viewer's right is -X
        vertex(vc, pose, w, -h, z, 0, 1, color, packedLight);
        vertex(vc, pose, -w, -h, z, 1, 1, color, packedLight);
        vertex(vc, pose, -w, h, z, 1, 0, color, packedLight);
        vertex(vc, pose, w, h, z, 0, 0, color, packedLight);
        // Popped before super.render, so the base renderer works with the pose it was given.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, int color, int light) {
        vc.addVertex(pose, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0.0F, 0.0F, -1.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(PaintersTapeEntity entity) {
        ResourceLocation base = entity.getVariant().getTextureLocation();
        String dye = PaintersTapeDyePackGenerator.getDyeNameByColor(entity.getColor());
        // Inserts the dye name before the extension, so a path ending in tape.png becomes
        // tape_<dye>.png; replace acts on every ".png" in the path.
        return dye == null ? base : base.withPath(path -> path.replace(".png", "_" + dye + ".png"));
    }
}
