package net.lorbenix.milkywaylib.client.palette;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.mojang.blaze3d.platform.NativeImage;

import org.jetbrains.annotations.Nullable;

/** Replacement colours for the stops of a {@link PaletteKey}, darkest first (RGB). */
public final class ColorPalette {
    private final int[] colors;

    public ColorPalette(int... rgb) {
        this.colors = rgb.clone();
    }

    /** Colour for key stop {@code i}; a shorter palette repeats its lightest colour. */
    int color(int i) {
        return colors[Math.min(i, colors.length - 1)] & 0xFFFFFF;
    }

    /** The palette as a 1-pixel-high strip (an atlas permutation image). */
    public byte[] createStripPngBytes() {
        return strip(colors);
    }

    /** PNG of a one-row strip of opaque RGB colours. */
    static byte[] strip(int[] rgb) {
        try (NativeImage image = new NativeImage(rgb.length, 1, false)) {
            for (int i = 0; i < rgb.length; i++) image.setPixelRGBA(i, 0, 0xFF000000 | swapRedBlue(rgb[i]));
            return image.asByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The image in {@code png}, or null if it is not one. */
    @Nullable
    static NativeImage read(@Nullable byte[] png) {
        if (png == null) return null;
        try {
            return NativeImage.read(new ByteArrayInputStream(png));
        } catch (IOException e) {
            return null;
        }
    }

    /** ARGB to ABGR and back (NativeImage keeps red in the low byte). */
    static int swapRedBlue(int c) {
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
    }
}
