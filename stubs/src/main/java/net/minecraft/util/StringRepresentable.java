// Stand-in for Minecraft 1.21.1's StringRepresentable: only what Extractrooms calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
