// Stand-in for Jade's Element: only what Extractrooms calls.
package snownee.jade.api.ui;

import net.minecraft.world.phys.Vec2;

public abstract class Element implements IElement {
    private Vec2 cachedSize;

    @Override
    public Vec2 getCachedSize() {
        if (cachedSize == null) cachedSize = getSize();
        return cachedSize;
    }
}
