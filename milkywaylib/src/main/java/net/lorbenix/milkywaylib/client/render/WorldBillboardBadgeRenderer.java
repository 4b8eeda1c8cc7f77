/*
 * Renders an item at a world position with optional fading and grayscale, then a small textured
 * quad turned to face the camera. Fading works by wrapping the buffer source, so every vertex the
 * item renderer emits has its alpha scaled by AlphaConsumer. A forced render type (the lazily
 * built grayscale type, or the translucent item sheet) replaces the item's own types when needed.
 * The pose is pushed twice: the outer push carries the translation shared by item and badge, and
 * the inner push limits yaw and scale to the item.
 */
package net.lorbenix.milkywaylib.client.render;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A floating item in the world, optionally faded and desaturated, with a small camera-facing badge
 * (a GUI sprite such as the beacon's check or cross) at its upper corner.
 */
public final class WorldBillboardBadgeRenderer {
    /**
     * Both sprite ids are in the default namespace and are looked up in the GUI sprite atlas.
     */
    public static final ResourceLocation CONFIRM_SPRITE = ResourceLocation.withDefaultNamespace("container/beacon/confirm");
    public static final ResourceLocation CANCEL_SPRITE = ResourceLocation.withDefaultNamespace("container/beacon/cancel");

    /** The grayscale item shader (NEW_ENTITY format); set by the host mod when its shaders load. */
    public static Supplier<ShaderInstance> desaturatedItemShaderSupplier;

    /**
     * Built on first use by desaturated() and reused after that.
     */
    private static RenderType desaturatedType;

    private WorldBillboardBadgeRenderer() {}

    public static void renderItemWithBadge(PoseStack pose, MultiBufferSource buffers, ItemStack stack, boolean grayscale,
                                           ResourceLocation badge, float alpha, float yawDegrees, float x, float y, float z,
                                           float scale, int light, Level level) {
        if (stack.isEmpty() || alpha <= 0f) return;
        // Grayscale applies only once the shader supplier is set; otherwise it falls through to
        // the alpha check. A null result keeps each part's own render type, used when the item is
        // both opaque and colored.
        RenderType forced = grayscale && desaturatedItemShaderSupplier != null ? desaturated()
                : alpha < 1f ? Sheets.translucentItemSheet() : null;
        // Every buffer the item renderer asks for is wrapped, so all of its vertices get faded by
        // alpha.
        MultiBufferSource faded = type -> new AlphaConsumer(buffers.getBuffer(forced != null ? forced : type), alpha);

        pose.pushPose();
        pose.translate(x, y, z);
        // The inner push keeps yaw and scale on the item only. After the pop, the badge starts
        // from the bare translation.
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(yawDegrees));
        pose.scale(scale, scale, scale);
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, light,
                OverlayTexture.NO_OVERLAY, pose, faded, level, 0);
        pose.popPose();

        TextureAtlasSprite sprite = Minecraft.getInstance().getGuiSprites().getSprite(badge);
        // Applying the camera orientation makes the badge quad face the viewer whatever the item's
        // yaw.
        pose.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        // Shifts the badge toward the item's upper corner in proportion to scale. The small z
        // offset moves it along the badge's facing axis.
        pose.translate(0.3f * scale, 0.3f * scale, 0.01f);
        // At scale 1 the badge spans 0.28 units, with corners at ±0.14 around the offset point.
        float half = 0.14f * scale;
        PoseStack.Pose p = pose.last();
        // The badge uses the raw buffers, not the faded wrapper; alpha reaches it through each
        // vertex color instead.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(sprite.atlasLocation()));
        // Vertices run counterclockwise seen from +z. Bottom corners take V1 because texture v
        // grows downward.
        badgeVertex(vc, p, -half, -half, sprite.getU0(), sprite.getV1(), alpha, light);
        badgeVertex(vc, p, half, -half, sprite.getU1(), sprite.getV1(), alpha, light);
        badgeVertex(vc, p, half, half, sprite.getU1(), sprite.getV0(), alpha, light);
        badgeVertex(vc, p, -half, half, sprite.getU0(), sprite.getV0(), alpha, light);
        // Pops the outer push, leaving the stack as the caller gave it.
        pose.popPose();
    }

    /**
     * Fills every element the entity vertex format needs. The normal points along +z in the
     * current pose.
     */
    private static void badgeVertex(VertexConsumer vc, PoseStack.Pose p, float x, float y, float u, float v, float alpha, int light) {
        vc.addVertex(p, x, y, 0f).setColor(1f, 1f, 1f, alpha).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(p, 0f, 0f, 1f);
    }

    private static RenderType desaturated() {
        if (desaturatedType == null) {
            // The shader state takes a lambda, so the supplier is read each time the type is drawn
            // rather than once when it is created.
            desaturatedType = RenderType.create("milkywaylib_desaturated_item", DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 1536,
                    RenderType.CompositeState.builder()
                            .setShaderState(new RenderStateShard.ShaderStateShard(() -> desaturatedItemShaderSupplier.get()))
                            .setTextureState(new RenderStateShard.TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, false))
                            .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                            .setLightmapState(RenderStateShard.LIGHTMAP)
                            .setOverlayState(RenderStateShard.OVERLAY)
                            .createCompositeState(true));
        }
        return desaturatedType;
    }

    /** Passes vertices through, multiplying their alpha. */
    private record AlphaConsumer(VertexConsumer inner, float alpha) implements VertexConsumer {
        /**
         * Returning the wrapper instead of the inner consumer keeps chained calls such as setColor
         * going through it, so the alpha scaling is not skipped.
         */
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            inner.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Only the alpha channel is scaled. With a = 255 and alpha 0.5, Math.round(127.5)
            // gives 128.
            inner.setColor(r, g, b, Math.round(a * alpha));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            inner.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            inner.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            inner.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            inner.setNormal(x, y, z);
            return this;
        }
    }
}
