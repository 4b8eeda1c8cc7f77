// Stand-in for Minecraft 1.21.1's ByteTag: only what Extractrooms calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte v) { super(v); }
    /**
     * Uncached, unlike Minecraft.
     */
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    @Override public byte getId() { return TAG_BYTE; }
}
