// Stand-in for Minecraft 1.21.1's RedstoneSide: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

public enum RedstoneSide {
    UP, SIDE, NONE;

    public boolean isConnected() { return this != NONE; }
}
