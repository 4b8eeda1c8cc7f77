// Stand-in for Minecraft 1.21.1's IntTag: only what Extractrooms calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int v) { super(v); }
    /**
     * Uncached, unlike Minecraft.
     */
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override public byte getId() { return TAG_INT; }
}
