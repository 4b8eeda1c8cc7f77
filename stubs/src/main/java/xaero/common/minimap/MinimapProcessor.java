// Stand-in for Xaero's Minimap MinimapProcessor: the class and method a mixin of Extractrooms targets.
package xaero.common.minimap;

import net.minecraft.client.gui.GuiGraphics;
import xaero.common.graphics.CustomVertexConsumers;

public class MinimapProcessor {
    public void onRender(GuiGraphics graphics, int x, int y, int width, int height, double scale, int mouseX, int mouseY,
                         float partialTick, CustomVertexConsumers consumers) {
    }
}
