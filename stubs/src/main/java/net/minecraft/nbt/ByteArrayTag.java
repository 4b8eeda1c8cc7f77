// Stand-in for Minecraft 1.21.1's ByteArrayTag: only what Extractrooms calls.
package net.minecraft.nbt;

import java.util.Arrays;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public Tag copy() { return new ByteArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag a && Arrays.equals(a.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Prints elements with spaces and without the game's B suffix, as [B;1, 2].
     */
    @Override public String toString() { return "[B;" + Arrays.toString(data).substring(1); }
}
