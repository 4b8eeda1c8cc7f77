package net.lorbenix.milkywaylib.client.palette;

/**
 * The gray levels a template texture is painted with, darkest first. Pixel colour i of a template is
 * replaced by colour i of a {@link ColorPalette}.
 */
public final class PaletteKey {
    /** Five evenly spaced grays, 0x40 to 0xC0. */
    public static final PaletteKey STANDARD_5_STOP = new PaletteKey(0x404040, 0x606060, 0x808080, 0xA0A0A0, 0xC0C0C0);

    private final int[] colors;

    private PaletteKey(int... rgb) {
        this.colors = rgb;
    }

    /** The key stop of an RGB colour, or -1. */
    int indexOf(int rgb) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == (rgb & 0xFFFFFF)) return i;
        }
        return -1;
    }

    /** The key as a 1-pixel-high strip (the atlas' {@code palette_key}). */
    public byte[] createKeyStripPngBytes() {
        return ColorPalette.strip(colors);
    }
}
