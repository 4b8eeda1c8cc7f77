// Stand-in for Minecraft 1.21.1's Style: only what Extractrooms calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    private final Integer color;
    private final boolean italic, underlined;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(Integer color, boolean italic, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color; this.italic = italic; this.underlined = underlined; this.clickEvent = clickEvent; this.hoverEvent = hoverEvent;
    }

    public Style withColor(ChatFormatting f) { return new Style(f == null ? null : f.getColor(), italic, underlined, clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent e) { return new Style(color, italic, underlined, e, hoverEvent); }
    public Style withHoverEvent(HoverEvent e) { return new Style(color, italic, underlined, clickEvent, e); }
    /**
     * Only italic and underline stick; RESET keeps, not clears, the style.
     */
    public Style applyFormat(ChatFormatting f) {
        if (f.isColor()) return withColor(f);
        return new Style(color, italic || f == ChatFormatting.ITALIC, underlined || f == ChatFormatting.UNDERLINE, clickEvent, hoverEvent);
    }
}
