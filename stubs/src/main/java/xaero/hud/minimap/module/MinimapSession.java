// Stand-in for Xaero's Minimap MinimapSession: named in the targeted compile method only.
package xaero.hud.minimap.module;

public class MinimapSession {
}
