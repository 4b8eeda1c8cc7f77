// Stand-in for Minecraft 1.21.1's WorldBorder: only what Extractrooms calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX, centerZ, size = 5.999997E7F;

    public void setSize(double size) { this.size = size; }

    /**
     * Centre stays 0,0; unlike the game's, edges unclamped.
     */
    public boolean isWithinBounds(BlockPos pos) {
        double r = size / 2;
        return pos.getX() + 1 > centerX - r && pos.getX() < centerX + r && pos.getZ() + 1 > centerZ - r && pos.getZ() < centerZ + r;
    }
}
