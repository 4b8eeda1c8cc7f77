// Stand-in for Minecraft 1.21.1's LongTag: only what Extractrooms calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long v) { super(v); }
    /**
     * Uncached, unlike Minecraft.
     */
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public byte getId() { return TAG_LONG; }
}
