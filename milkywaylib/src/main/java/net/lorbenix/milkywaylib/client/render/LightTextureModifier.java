package net.lorbenix.milkywaylib.client.render;

import com.mojang.blaze3d.platform.NativeImage;

/**
 * Edits the 16x16 lightmap after vanilla fills it: x is the block light level, y the sky light level,
 * pixels are ABGR.
 */
public final class LightTextureModifier {
    private LightTextureModifier() {}

    /** Raises each entry's luminance to {@code power}, keeping its hue: dim light gets much dimmer, full light stays. */
    public static void applyLightmapCrush(NativeImage lightPixels, double power) {
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int c = lightPixels.getPixelRGBA(x, y);
                int r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
                int max = Math.max(r, Math.max(g, b));
                if (max == 0) continue;
                double lum = max / 255.0;
                double k = Math.pow(lum, power) / lum;
                lightPixels.setPixelRGBA(x, y, (c & 0xFF000000) | channel(b, k) << 16 | channel(g, k) << 8 | channel(r, k));
            }
        }
    }

    /** No entry renders brighter than the one for light level {@code maxLevel} (block and sky). */
    public static void capLightLevel(NativeImage lightPixels, int maxLevel) {
        int max = Math.max(0, maxLevel);
        if (max >= 15) return;
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                if (x > max || y > max) lightPixels.setPixelRGBA(x, y, lightPixels.getPixelRGBA(Math.min(x, max), Math.min(y, max)));
            }
        }
    }

    /** Block light levels 1..minLevel-1 render as {@code minLevel}; level 0 (a dark zone) is left dark. */
    public static void applyMinBlockLight(NativeImage lightPixels, int minLevel) {
        int min = Math.min(15, minLevel);
        if (min <= 1) return;
        for (int y = 0; y < 16; y++) {
            int floor = lightPixels.getPixelRGBA(min, y);
            for (int x = 1; x < min; x++) lightPixels.setPixelRGBA(x, y, floor);
        }
    }

    private static int channel(int v, double k) {
        return Math.min(255, (int) Math.round(v * k));
    }
}
