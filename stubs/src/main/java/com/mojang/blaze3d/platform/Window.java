// Stand-in for Minecraft 1.21.1's Window: the framebuffer size and GUI scale, kept as plain state.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width = 854;
    private final int height = 480;
    private final double guiScale = 2.0;

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
