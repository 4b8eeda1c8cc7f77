// Stand-in for Xaero's WaypointWorldRenderer: the class and method a mixin of Extractrooms targets.
package xaero.hud.minimap.waypoint.render.world;

import xaero.hud.minimap.element.render.MinimapElementRenderLocation;

public class WaypointWorldRenderer {
    public boolean shouldRender(MinimapElementRenderLocation location) {
        return location == MinimapElementRenderLocation.IN_WORLD;
    }
}
