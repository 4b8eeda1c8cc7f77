// Stand-in for Minecraft 1.21.1's Mirror: only what Extractrooms calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** Mirrors a rotation index (of rotationCount steps, 0 = south) across this mirror's axis. */
    public int mirror(int rotation, int rotationCount) {
        int half = rotationCount / 2;
        int r = rotation > half ? rotation - rotationCount : rotation;
        return switch (this) {
            case LEFT_RIGHT -> (half - r + rotationCount) % rotationCount;
            case FRONT_BACK -> (rotationCount - r) % rotationCount;
            default -> rotation;
        };
    }

    /** The rotation that takes a facing to its mirror image. */
    public Rotation getRotation(Direction d) {
        Direction.Axis a = d.getAxis();
        return this == LEFT_RIGHT && a == Direction.Axis.Z || this == FRONT_BACK && a == Direction.Axis.X ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
