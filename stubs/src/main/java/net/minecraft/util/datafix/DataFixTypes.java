// Stand-in for Minecraft 1.21.1's DataFixTypes: only what Extractrooms calls.
package net.minecraft.util.datafix;

public enum DataFixTypes {}
