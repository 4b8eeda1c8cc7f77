// Stand-in for Minecraft 1.21.1's NoiseColumn: only what Extractrooms calls.
package net.minecraft.world.level;

public class NoiseColumn {
    private final int minY;
    private final net.minecraft.world.level.block.state.BlockState[] column;

    public NoiseColumn(int minY, net.minecraft.world.level.block.state.BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }
}
