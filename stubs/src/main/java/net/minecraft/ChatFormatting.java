// Stand-in for Minecraft 1.21.1's ChatFormatting: only what Extractrooms calls.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN(0x00AA00), DARK_PURPLE(0xAA00AA), GRAY(0xAAAAAA), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    UNDERLINE(null), ITALIC(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public boolean isColor() { return color != null; }
    /** The RGB colour, or null for a format. */
    public Integer getColor() { return color; }
}
