package net.lorbenix.milkywaylib.client.palette;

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
        return Png.strip(colors);
    }
}
