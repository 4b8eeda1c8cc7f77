// Stand-in for Minecraft 1.21.1's Screen: a titled GUI screen; layout and drawing are not modelled.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    public int width, height;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
