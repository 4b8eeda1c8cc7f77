// Stand-in for Jade's IElement: only what Extractrooms calls.
package snownee.jade.api.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec2;

public interface IElement {
    Vec2 getSize();

    Vec2 getCachedSize();

    void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY);
}
