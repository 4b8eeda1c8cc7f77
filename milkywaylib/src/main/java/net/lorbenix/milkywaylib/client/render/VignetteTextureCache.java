/*
 * Draws a colored edge vignette by baking alpha per texel into a small dynamic texture, then
 * stretching it over the whole screen with a global alpha. The shape setters only change fields.
 * Render builds a key from the texture size and shape settings and calls redraw only when that key
 * differs from the last one, so changing settings costs one redraw and steady frames cost a single
 * blit. redraw fills each texel from alphaAt and uploads the image, replacing the texture only
 * when its size changes.
 */
package net.lorbenix.milkywaylib.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * A full-screen edge vignette drawn into a small dynamic texture (one texel per {@code pixelScale} GUI pixels)
 * and stretched over the screen. The texture is only redrawn when the screen size or a shape setting changes.
 * <ul>
 *   <li>scale: radius where the ring starts, in half-screens; bigger leaves a thinner ring</li>
 *   <li>hardness: 0 = long soft ramp, 1 = sharp edge</li>
 *   <li>shape: 0 = round (elliptic), 1 = rectangular</li>
 *   <li>exposureStops: alpha gain of 2^stops</li>
 *   <li>opacity: global multiplier applied when drawing</li>
 * </ul>
 */
public final class VignetteTextureCache {
    /**
     * One texture id per cache name; each redraw that resizes re-registers the new texture under
     * this same id.
     */
    private final ResourceLocation location;
    private final int pixelScale;
    private final int color;
    private float opacity = 1f;
    private float hardness = 0.5f;
    private float exposureStops;
    private float shape;
    private float scale = 2f;
    private DynamicTexture texture;
    /**
     * Key of the settings the texture was last drawn for; render redraws whenever a freshly built
     * key differs from it.
     */
    private String builtFor = "";

    private VignetteTextureCache(String name, int pixelScale, int color) {
        this.location = ResourceLocation.fromNamespaceAndPath("milkywaylib", "vignette/" + name);
        // Values of 0 or below become 1, so the texture is never larger than one texel per GUI
        // pixel.
        this.pixelScale = Math.max(1, pixelScale);
        this.color = color;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public void setOpacity(float opacity) {
        this.opacity = Mth.clamp(opacity, 0f, 1f);
    }

    public void setHardness(float hardness) {
        this.hardness = Mth.clamp(hardness, 0f, 1f);
    }

    /**
     * Left unclamped: 1 doubles the ramp's alpha, -1 halves it, and alphaAt caps the result at 1.
     */
    public void setExposureStops(float stops) {
        this.exposureStops = stops;
    }

    public void setShape(float shape) {
        this.shape = Mth.clamp(shape, 0f, 1f);
    }

    public void setScale(float scale) {
        // Floored at 0.01, so the inner radius (scale × 0.5) stays positive.
        this.scale = Math.max(0.01f, scale);
    }

    /** Alpha (0..1) at {@code u, v} in -1..1 screen space, before opacity. */
    float alphaAt(float u, float v) {
        float round = (float) Math.sqrt(u * u + v * v);
        float rect = Math.max(Math.abs(u), Math.abs(v));
        // Blends the circular distance with the box distance by shape, so values between 0 and 1
        // give rounded rectangles.
        float d = Mth.lerp(shape, round, rect);
        float inner = scale * 0.5f;
        // The outer radius is the screen corner: √2 for a circle, 1 for a rectangle, so the ramp
        // always ends at the corner.
        float outer = Mth.lerp(shape, Mth.SQRT_OF_TWO, 1f);
        // With no ramp room (the inner radius reaches past the corner), alpha becomes a hard step.
        // With shape 0 and scale 3, inner 1.5 exceeds √2, so every texel is 0.
        if (d <= inner || outer <= inner) return d > inner ? 1f : 0f;
        float t = Math.min(1f, (d - inner) / (outer - inner));
        float ramp = Math.max(0.02f, 1f - hardness);
        float s = Math.min(1f, t / ramp);
        // Smoothstep on the ramp, then exposure gain. With shape 0, scale 2, hardness 0.5: d =
        // 1.1036 gives t = 0.25, s = 0.5, alpha 0.5. Every d from about 1.207 up gives 1.
        return Math.min(1f, s * s * (3f - 2f * s) * (float) Math.pow(2, exposureStops));
    }

    public void render(GuiGraphics g, int screenW, int screenH, float intensity) {
        float a = Mth.clamp(intensity * opacity, 0f, 1f);
        if (a <= 0f || screenW <= 0 || screenH <= 0) return;
        // Rounds up so the texture covers the screen. A 427-pixel width at pixelScale 4 gives (427
        // + 3) / 4 = 107 texels.
        int w = Math.max(1, (screenW + pixelScale - 1) / pixelScale);
        int h = Math.max(1, (screenH + pixelScale - 1) / pixelScale);
        // Scale is rounded to hundredths in the key, so changes smaller than 0.005 do not trigger
        // a redraw.
        String key = w + "x" + h + ":" + Math.round(scale * 100) + ":" + hardness + ":" + exposureStops + ":" + shape;
        if (!key.equals(builtFor)) {
            redraw(w, h);
            builtFor = key;
        }
        RenderSystem.enableBlend();
        // Multiplies the texture's baked alpha by the combined intensity and opacity. The reset
        // afterwards keeps later GUI draws from inheriting this tint.
        g.setColor(1f, 1f, 1f, a);
        // Draws the whole w × h texture over the full screen, so each texel is stretched to about
        // pixelScale GUI pixels.
        g.blit(location, 0, 0, screenW, screenH, 0f, 0f, w, h, w, h);
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private void redraw(int w, int h) {
        NativeImage image = texture != null ? texture.getPixels() : null;
        // Reuses the current texture when its size still matches. Otherwise the old one is closed
        // before its replacement takes over the id.
        if (image == null || image.getWidth() != w || image.getHeight() != h) {
            if (texture != null) texture.close();
            texture = new DynamicTexture(w, h, false);
            Minecraft.getInstance().getTextureManager().register(location, texture);
            image = texture.getPixels();
        }
        int rgb = color & 0xFFFFFF;
        // The image stores pixels as ABGR, so red and blue trade places. RGB 0xFF8000 becomes
        // 0x0080FF.
        int abgr = (rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >> 16 & 0xFF);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Samples texel centers mapped to -1..1. With w = 1, u is 0.
                float u = (x + 0.5f) / w * 2f - 1f;
                float v = (y + 0.5f) / h * 2f - 1f;
                int alpha = Math.round(alphaAt(u, v) * 255f);
                image.setPixelRGBA(x, y, alpha << 24 | abgr);
            }
        }
        // The edited pixels reach the GPU only after this upload.
        texture.upload();
    }

    public static final class Builder {
        private final String name;
        private int pixelScale = 1;
        private int color;

        private Builder(String name) {
            this.name = name;
        }

        public Builder pixelScale(int pixelScale) {
            this.pixelScale = pixelScale;
            return this;
        }

        public Builder color(int r, int g, int b) {
            // Each channel is masked to 8 bits. Leaving color unset gives black.
            this.color = (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
            return this;
        }

        public VignetteTextureCache build() {
            return new VignetteTextureCache(name, pixelScale, color);
        }
    }
}
