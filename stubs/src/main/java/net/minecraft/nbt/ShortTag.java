// Stand-in for Minecraft 1.21.1's ShortTag: only what Extractrooms calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short v) { super(v); }
    /**
     * Uncached, unlike Minecraft.
     */
    public static ShortTag valueOf(short v) { return new ShortTag(v); }
    @Override public byte getId() { return TAG_SHORT; }
}
