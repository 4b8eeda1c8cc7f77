// Stand-in for Minecraft 1.21.1's Font: text measured with a fixed 6-pixel advance per character (no glyph data here); drawn text goes to the buffers as text.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        if (buffers instanceof MultiBufferSource.BufferSource source) source.text.add(new MultiBufferSource.Text(text, color));
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
