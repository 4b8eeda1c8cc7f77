// Stand-in for Xaero's Minimap InfoDisplay: only what Extractrooms calls.
package xaero.hud.minimap.info;

public class InfoDisplay<T> {
    private final String id;

    public InfoDisplay(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
