// Stand-in for Minecraft 1.21.1's LivingEntityRenderer: poses the model and runs it and its layers over the buffers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws the body only when the entity is visible, then each added layer in order.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        float bodyRot = Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot());
        float netHeadYaw = Mth.wrapDegrees(entity.getYHeadRot() - bodyRot);
        float headPitch = entity.getXRot();
        float ageInTicks = entity.tickCount + partialTick;
        setupRotations(entity, pose, ageInTicks, bodyRot, partialTick, 1.0F);
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0F, -1.501F, 0.0F);
        // Limb-swing values are always zero in this stub, while Minecraft passes the walk
        // animation's position and speed.
        model.prepareMobModel(entity, 0.0F, 0.0F, partialTick);
        model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);
        boolean visible = !entity.isInvisible();
        RenderType type = getRenderType(entity, visible, false, false);
        // The overlay is always NO_OVERLAY in this stub, so there is no hurt tint, unlike
        // Minecraft.
        if (type != null) model.renderToBuffer(pose, buffers.getBuffer(type), light, OverlayTexture.NO_OVERLAY, -1);
        for (RenderLayer<T, M> layer : layers)
            layer.render(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, ageInTicks, netHeadYaw, headPitch);
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
    }

    protected void setupRotations(T entity, PoseStack pose, float ageInTicks, float rotationYaw, float partialTick, float scale) {
        // Only the yaw is applied in this stub; Minecraft also handles dying, sleeping and other
        // poses.
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
    }

    protected RenderType getRenderType(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return bodyVisible ? model.renderType(getTextureLocation(entity)) : null;
    }
}
