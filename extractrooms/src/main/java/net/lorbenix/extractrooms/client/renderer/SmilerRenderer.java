/*
 * Renders the Smiler only through full-bright layers, because getRenderType returns null and so
 * the normal body pass draws nothing. The layers draw in the order they are added: a depth-only
 * pass, then the emissive glow texture, then the main texture drawn as emissive. Each layer picks
 * its pixel-style or regular texture from isSNES. When the Smiler is enraged and the camera is
 * within REVEAL_RADIUS, shader fog is pushed outward around its draw, so it stays visible through
 * fog. The body is also turned to face the camera instead of using the entity's yaw.
 */
package net.lorbenix.extractrooms.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.lorbenix.extractrooms.client.model.SmilerModel;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.milkywaylib.entity.variant.MobVariantAPI;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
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

    private static final RenderType GLOW = RenderType.entityTranslucentEmissive(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/smiler_emissive.png"));
    private static final RenderType GLOW_PIXEL = RenderType.entityTranslucentEmissive(
            ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/entity/smiler_pixel_emissive.png"));

    private static final RenderType BRIGHTNESS = RenderType.entityTranslucentEmissive(TEXTURE);
    private static final RenderType BRIGHTNESS_PIXEL = RenderType.entityTranslucentEmissive(TEXTURE_PIXEL);

    /**
     * Builds a pass that uses the cutout shader, writes depth but not colour, and has no culling.
     * The translucent layers drawn after it then show only the model's nearest surface.
     */
    private static RenderType depthMask(ResourceLocation texture) {
        return RenderType.create(
                "extractrooms_smiler_depth_mask",
                DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS,
                256,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setTransparencyState(RenderStateShard.NO_TRANSPARENCY)
                        .setCullState(RenderStateShard.NO_CULL)
                        .setLightmapState(RenderStateShard.LIGHTMAP)
                        .setOverlayState(RenderStateShard.OVERLAY)
                        .setWriteMaskState(RenderStateShard.DEPTH_WRITE)
                        .createCompositeState(false));
    }

    /**
     * Each texture gets one instance, built when the class loads.
     */
    private static final RenderType DEPTH_MASK = depthMask(TEXTURE);
    private static final RenderType DEPTH_MASK_PIXEL = depthMask(TEXTURE_PIXEL);

    /**
     * Blocks from the camera at which the fog reveal fades to nothing. REVEAL_FOG_DISTANCE is the
     * fog start and end used at full reveal.
     */
    private static final float REVEAL_RADIUS = 16.0F;
    private static final float REVEAL_FOG_DISTANCE = 512.0F;

    public SmilerRenderer(EntityRendererProvider.Context context) {
        super(context, new SmilerModel(context.bakeLayer(SmilerModel.LAYER_LOCATION)), 0F);

        // First layer: depth only, so it must stay ahead of the two colour layers.
        this.addLayer(new EyesLayer<SmilerEntity, SmilerModel>(this) {
            @Override public RenderType renderType() { return DEPTH_MASK; }

            @Override
            public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                               SmilerEntity entity, float limbSwing, float limbSwingAmount,
                               float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                RenderType type = entity.isSNES() ? DEPTH_MASK_PIXEL : DEPTH_MASK;
                // The incoming packedLight is ignored and a constant packed light is passed, so
                // the layer's brightness does not follow its surroundings.
                this.getParentModel().renderToBuffer(poseStack, bufferSource.getBuffer(type),
                        15728640, OverlayTexture.NO_OVERLAY);
            }
        });

        this.addLayer(new EyesLayer<SmilerEntity, SmilerModel>(this) {
            @Override public RenderType renderType() { return GLOW; }

            @Override
            public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                               SmilerEntity entity, float limbSwing, float limbSwingAmount,
                               float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                // The glow layer swaps to the pixel-style emissive texture for SNES Smilers, the
                // same way the other layers swap textures.
                RenderType type = entity.isSNES() ? GLOW_PIXEL : GLOW;
                this.getParentModel().renderToBuffer(poseStack, bufferSource.getBuffer(type),
                        15728640, OverlayTexture.NO_OVERLAY);
            }
        });

        this.addLayer(new EyesLayer<SmilerEntity, SmilerModel>(this) {
            @Override public RenderType renderType() { return BRIGHTNESS; }

            @Override
            public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                               SmilerEntity entity, float limbSwing, float limbSwingAmount,
                               float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                // Draws the base texture itself through an emissive type, so the whole body is lit
                // regardless of the world light.
                RenderType type = entity.isSNES() ? BRIGHTNESS_PIXEL : BRIGHTNESS;
                this.getParentModel().renderToBuffer(poseStack, bufferSource.getBuffer(type),
                        15728640, OverlayTexture.NO_OVERLAY);
            }
        });
    }

    @Override
    public void render(SmilerEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Smilers that are not enraged render normally, with the fog left untouched.
        if (!entity.isEnraged()) {
            super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
            return;
        }

        // Saved so the global fog state can be restored after this entity is drawn.
        float savedFogStart = RenderSystem.getShaderFogStart();
        float savedFogEnd = RenderSystem.getShaderFogEnd();

        double dist = Math.sqrt(this.entityRenderDispatcher.distanceToSqr(entity));
        // Linear falloff with distance. At 4 blocks reveal is 1 - 4/16 = 0.75, so fog start and
        // end move three quarters of the way from their saved values toward 512. At 16 blocks or
        // more reveal is 0 and the fog is not changed.
        float reveal = Mth.clamp(1.0F - (float) dist / REVEAL_RADIUS, 0.0F, 1.0F);
        if (reveal > 0.0F) {
            // Flushes geometry already batched by earlier entities, so it is drawn with the
            // unchanged fog before the fog values are altered.
            if (bufferSource instanceof MultiBufferSource.BufferSource buffers) buffers.endBatch();
            RenderSystem.setShaderFogStart(Mth.lerp(reveal, savedFogStart, REVEAL_FOG_DISTANCE));
            RenderSystem.setShaderFogEnd(Mth.lerp(reveal, savedFogEnd, REVEAL_FOG_DISTANCE));
        }

        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
        // Flushes the Smiler's own geometry while the altered fog is still in effect, before the
        // values are restored. This flush happens even when reveal is 0.
        if (bufferSource instanceof MultiBufferSource.BufferSource buffers) buffers.endBatch();

        RenderSystem.setShaderFogStart(savedFogStart);
        RenderSystem.setShaderFogEnd(savedFogEnd);
    }

    @Override
    protected void setupRotations(SmilerEntity entity, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float scale) {
        // The yaw is taken from the interpolated position, so it matches where the body is drawn
        // this frame. With the camera straight along +z the result is 0 degrees, and along +x it
        // is -90 degrees.
        Vec3 cam = this.entityRenderDispatcher.camera.getPosition();
        double dx = cam.x - Mth.lerp(partialTick, entity.xOld, entity.getX());
        double dz = cam.z - Mth.lerp(partialTick, entity.zOld, entity.getZ());
        float faceCam = (float) Math.toDegrees(-Math.atan2(dx, dz));
        // The computed camera-facing yaw replaces rotationYaw.
        super.setupRotations(entity, poseStack, ageInTicks, faceCam, partialTick, scale);
    }

    @Override
    public ResourceLocation getTextureLocation(SmilerEntity entity) {
        // The variant API chooses the texture, and the style matching isSNES is its fallback.
        ResourceLocation fallback = entity.isSNES() ? TEXTURE_PIXEL : TEXTURE;
        return MobVariantAPI.getTexture(entity, fallback);
    }

    @Override
    protected RenderType getRenderType(SmilerEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Returning null stops the base body pass, so the Smiler is only visible through its
        // layers.
        return null;
    }
}
