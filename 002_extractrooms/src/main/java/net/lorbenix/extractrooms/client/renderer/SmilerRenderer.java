/*
 * Renders the smiler mob in one of two looks chosen by isSNES. The body texture, the two emissive
 * overlay layers and the body RenderType all switch together between the normal and pixel
 * textures. setupRotations ignores the entity's own yaw and turns the model toward the camera each
 * frame. The RenderTypes are built once as static constants and shared by every instance.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.lorbenix.extractrooms.client.model.SmilerModel;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class SmilerRenderer extends MobRenderer<SmilerEntity, SmilerModel> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/smiler.png");

    private static final ResourceLocation TEXTURE_PIXEL =
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/smiler_pixel.png");

    /**
     * These are translucent emissive versions of the body textures, which the first layer draws
     * again over the body.
     */
    private static final RenderType BRIGHTNESS = RenderType.entityTranslucentEmissive(TEXTURE);

    private static final RenderType BRIGHTNESS_PIXEL = RenderType.entityTranslucentEmissive(TEXTURE_PIXEL);

    /**
     * These are separate emissive textures drawn by the second layer, in normal and pixel form.
     */
    private static final RenderType GLOW = RenderType.entityTranslucentEmissive(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/smiler_emissive.png"));

    private static final RenderType GLOW_PIXEL = RenderType.entityTranslucentEmissive(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/smiler_pixel_emmisive.png"));

    public SmilerRenderer(EntityRendererProvider.Context context) {
        // A shadow radius of 0 gives the mob no ground shadow.
        super(context, new SmilerModel(context.bakeLayer(SmilerModel.LAYER_LOCATION)), 0);

        // Leuchtende Layer; render wählt die Textur je nach SNES-Variante.
        this.addLayer(new EyesLayer<SmilerEntity, SmilerModel>(this) {
            @Override
            public RenderType renderType() {
                // This is only a fallback value, because the render override below picks its own
                // RenderType and does not call this method.
                return BRIGHTNESS;
            }

            @Override
            public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                               SmilerEntity entity, float limbSwing, float limbSwingAmount,
                               float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                RenderType rt = entity.isSNES() ? BRIGHTNESS_PIXEL : BRIGHTNESS;
                // The fixed light value replaces the incoming packedLight, so the layer's
                // brightness does not follow the light where the mob stands.
                this.getParentModel().renderToBuffer(poseStack, buffer.getBuffer(rt),
                        0xF00000, OverlayTexture.NO_OVERLAY);
            }
        });
        this.addLayer(new EyesLayer<SmilerEntity, SmilerModel>(this) {
            @Override
            public RenderType renderType() {
                return GLOW;
            }

            @Override
            public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                               SmilerEntity entity, float limbSwing, float limbSwingAmount,
                               float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
                // This uses the same selection as the first layer, so both glow passes match the
                // variant of the body texture.
                RenderType rt = entity.isSNES() ? GLOW_PIXEL : GLOW;
                this.getParentModel().renderToBuffer(poseStack, buffer.getBuffer(rt),
                        0xF00000, OverlayTexture.NO_OVERLAY);
            }
        });
    }

    @Override
    protected void setupRotations(SmilerEntity entity, PoseStack poseStack,
                                  float ageInTicks, float rotationYaw, float partialTick, float scale) {
        Vec3 cam = this.entityRenderDispatcher.camera.getPosition();
        // Interpolating between the previous and current tick positions matches the position the
        // mob is drawn at in this frame, which keeps the turn smooth between ticks.
        double dx = cam.x - Mth.lerp(partialTick, entity.xOld, entity.getX());
        double dz = cam.z - Mth.lerp(partialTick, entity.zOld, entity.getZ());
        // For example, a camera due east (dx > 0, dz = 0) gives atan2 = 90 degrees and a yaw of
        // -90, and a camera due south gives 0, in Minecraft's convention where yaw 0 faces +Z.
        // This value replaces rotationYaw.
        float yawToCam = (float) Math.toDegrees(-Math.atan2(dx, dz));
        super.setupRotations(entity, poseStack, ageInTicks, yawToCam, partialTick, scale);
    }

    @Override
    public ResourceLocation getTextureLocation(SmilerEntity entity) {
        return entity.isSNES() ? TEXTURE_PIXEL : TEXTURE;
    }

    @Override
    protected net.minecraft.client.renderer.RenderType getRenderType(SmilerEntity entity,
                                                                     boolean bodyVisible, boolean translucent, boolean glowing) {
        // Returning null leaves the body undrawn when it is not visible.
        if (!bodyVisible) return null;
        // The body uses a cutout RenderType without back-face culling, with the same variant
        // texture as getTextureLocation.
        return net.minecraft.client.renderer.RenderType.entityCutoutNoCull(
                entity.isSNES() ? TEXTURE_PIXEL : TEXTURE);
    }
}
