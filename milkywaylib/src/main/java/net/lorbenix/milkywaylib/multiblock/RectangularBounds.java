package net.lorbenix.milkywaylib.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * An upright rectangle of blocks, bounds inclusive. It lies in the plane X = {@code fixed} when
 * {@code fixX} (H runs along Z), else in the plane Z = {@code fixed} (H runs along X).
 */
public record RectangularBounds(int fixed, boolean fixX, int minH, int maxH, int minY, int maxY) {

    public int width() {
        return maxH - minH + 1;
    }

    public int height() {
        return maxY - minY + 1;
    }

    /** Rows strictly between the bottom and top edges. */
    public int interiorHeight() {
        return maxY - minY - 1;
    }

    public boolean containsPos(BlockPos pos) {
        int f = fixX ? pos.getX() : pos.getZ();
        int h = fixX ? pos.getZ() : pos.getX();
        return f == fixed && h >= minH && h <= maxH && pos.getY() >= minY && pos.getY() <= maxY;
    }

    /** The min corner (minH, minY): the one position that speaks for the whole rectangle. */
    public BlockPos canonicalPos() {
        return new BlockPos(fixX ? fixed : minH, minY, fixX ? minH : fixed);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("fixed", fixed);
        tag.putBoolean("fixX", fixX);
        tag.putInt("minH", minH);
        tag.putInt("maxH", maxH);
        tag.putInt("minY", minY);
        tag.putInt("maxY", maxY);
        return tag;
    }

    public static RectangularBounds load(CompoundTag tag) {
        return new RectangularBounds(tag.getInt("fixed"), tag.getBoolean("fixX"),
                tag.getInt("minH"), tag.getInt("maxH"), tag.getInt("minY"), tag.getInt("maxY"));
    }
}
