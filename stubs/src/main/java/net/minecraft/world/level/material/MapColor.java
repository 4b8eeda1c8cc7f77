// Stand-in for Minecraft 1.21.1's MapColor (maps are not drawn here): only what Extractrooms calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor();
    public static final MapColor SAND = new MapColor();

    private MapColor() {}
}
