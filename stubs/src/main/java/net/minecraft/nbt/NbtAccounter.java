// Stand-in for Minecraft 1.21.1's NbtAccounter: only what Extractrooms calls (no size limit is kept).
package net.minecraft.nbt;

public class NbtAccounter {
    private static final NbtAccounter UNLIMITED = new NbtAccounter();

    public static NbtAccounter unlimitedHeap() { return UNLIMITED; }
}
