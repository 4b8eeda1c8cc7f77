// Stand-in for Minecraft 1.21.1's KeyMapping: a named key binding with its pressed state.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean isDown;

    /**
     * Ignores defaultKey and category.
     */
    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
    }


    public boolean isDown() { return isDown; }

    public void setDown(boolean down) { isDown = down; }

}
