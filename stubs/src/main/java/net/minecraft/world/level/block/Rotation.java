// Stand-in for Minecraft 1.21.1's Rotation: only what Extractrooms calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public static Rotation getRandom(RandomSource random) { return values()[random.nextInt(4)]; }

    public int rotate(int rotation, int count) {
        return (rotation + count * ordinalTurns() / 4) % count;
    }

    private int ordinalTurns() { return this == CLOCKWISE_90 ? 1 : this == CLOCKWISE_180 ? 2 : this == COUNTERCLOCKWISE_90 ? 3 : 0; }

    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        return switch (this) {
            case CLOCKWISE_90 -> d.getClockWise();
            case CLOCKWISE_180 -> d.getOpposite();
            case COUNTERCLOCKWISE_90 -> d.getCounterClockWise();
            default -> d;
        };
    }
}
