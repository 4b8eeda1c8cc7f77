// Stand-in for Minecraft 1.21.1's DebugScreenOverlay: the F3 screen's text lines (mixin target); no F3 data is gathered here.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public class DebugScreenOverlay {
    protected List<String> getGameInformation() {
        return new ArrayList<>();
    }
}
