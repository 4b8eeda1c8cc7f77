package net.lorbenix.milkywaylib.client.palette;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.NativeImage;

import net.lorbenix.milkywaylib.client.resource.ClientResources;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/** Five-colour palettes for the dyes, taken from the dye items' own textures where possible. */
public final class DyePaletteSource {
    private static final int STOPS = 5;

    private DyePaletteSource() {}

    /** Dye colour name ("light_blue") to the first registered dye item of that colour. */
    public static Map<String, Item> detectDyes() {
        Map<String, Item> dyes = new LinkedHashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof DyeItem dye) dyes.putIfAbsent(dye.getDyeColor().getName(), item);
        }
        return dyes;
    }

    /**
     * Reads the dye item's texture and sorts its opaque pixels by luminance into five averaged stops.
     * For a coloured dye only pixels within {@code hueTolerance} degrees of its main hue count (outlines and
     * highlights of other hues are dropped). Null if the texture is missing or has too few pixels.
     */
    @Nullable
    public static ColorPalette extractPalette(ResourceManager rm, String colorName, Item dyeItem, float hueTolerance) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(dyeItem);
        List<Px> opaque = new ArrayList<>();
        double hx = 0, hy = 0, satSum = 0;
        try (NativeImage image = ColorPalette.read(ClientResources.read(rm, ResourceLocation.fromNamespaceAndPath(
                id.getNamespace(), "textures/item/" + id.getPath() + ".png"), null))) {
            if (image == null) return null;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int p = ColorPalette.swapRedBlue(image.getPixelRGBA(x, y));
                    if ((p >>> 24) < 128) continue;
                    float[] hsb = java.awt.Color.RGBtoHSB(p >> 16 & 0xFF, p >> 8 & 0xFF, p & 0xFF, null);
                    opaque.add(new Px(p & 0xFFFFFF, hsb[0] * 360f, luminance(p)));
                    double w = hsb[1] * hsb[2];
                    hx += w * Math.cos(hsb[0] * 2 * Math.PI);
                    hy += w * Math.sin(hsb[0] * 2 * Math.PI);
                    satSum += hsb[1];
                }
            }
        }
        if (opaque.size() < STOPS) return null;
        if (satSum / opaque.size() > 0.2) {
            double mainHue = Math.toDegrees(Math.atan2(hy, hx));
            opaque.removeIf(px -> {
                double diff = Math.abs(px.hue - mainHue) % 360.0;
                return Math.min(diff, 360.0 - diff) > hueTolerance;
            });
            if (opaque.size() < STOPS) return null;
        }
        opaque.sort(Comparator.comparingDouble(Px::lum));

        int[] stops = new int[STOPS];
        for (int s = 0; s < STOPS; s++) {
            int from = s * opaque.size() / STOPS, to = (s + 1) * opaque.size() / STOPS;
            long r = 0, g = 0, b = 0;
            for (int i = from; i < to; i++) {
                int p = opaque.get(i).rgb;
                r += p >> 16 & 0xFF;
                g += p >> 8 & 0xFF;
                b += p & 0xFF;
            }
            int n = to - from;
            stops[s] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        }
        return new ColorPalette(stops);
    }

    /** Five shades around the dye's diffuse colour: three darker, the colour, one lighter. */
    public static ColorPalette fallbackDyePalette(DyeColor color) {
        int rgb = color.getTextureDiffuseColor();
        float[] factors = {0.45f, 0.65f, 0.82f, 1f, 1.25f};
        int[] stops = new int[factors.length];
        for (int i = 0; i < factors.length; i++) {
            stops[i] = shade(rgb >> 16 & 0xFF, factors[i]) << 16 | shade(rgb >> 8 & 0xFF, factors[i]) << 8 | shade(rgb & 0xFF, factors[i]);
        }
        return new ColorPalette(stops);
    }

    /** Darkens by multiplying, lightens (factor above 1) by moving toward white. */
    private static int shade(int c, float factor) {
        return factor <= 1f ? Math.round(c * factor) : Math.min(255, Math.round(c + (255 - c) * (factor - 1f)));
    }

    private record Px(int rgb, float hue, double lum) {}

    private static double luminance(int rgb) {
        return 0.2126 * (rgb >> 16 & 0xFF) + 0.7152 * (rgb >> 8 & 0xFF) + 0.0722 * (rgb & 0xFF);
    }
}
