// Stand-in for Xaero's MinimapElementRenderLocation: named in a targeted method only.
package xaero.hud.minimap.element.render;

public enum MinimapElementRenderLocation {
    IN_WORLD
}
