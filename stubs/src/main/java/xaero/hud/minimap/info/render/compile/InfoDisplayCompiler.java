// Stand-in for Xaero's Minimap InfoDisplayCompiler: the class and method a mixin of Extractrooms targets.
package xaero.hud.minimap.info.render.compile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import xaero.hud.minimap.info.InfoDisplay;
import xaero.hud.minimap.module.MinimapSession;

public class InfoDisplayCompiler {
    /** The info lines Xaero draws for one widget; this stand-in's widgets draw none. */
    public <T> List<Component> compile(InfoDisplay<T> display, MinimapSession session, int size, BlockPos pos) {
        return new ArrayList<>();
    }
}
