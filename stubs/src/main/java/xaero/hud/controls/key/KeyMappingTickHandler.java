// Stand-in for Xaero's KeyMappingTickHandler: the class and method a mixin of Extractrooms targets.
package xaero.hud.controls.key;

public class KeyMappingTickHandler {
    public void tick() {
    }
}
