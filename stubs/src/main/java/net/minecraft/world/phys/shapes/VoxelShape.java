// Stand-in for Minecraft 1.21.1's VoxelShape (kept as a list of boxes in block space): only what Extractrooms calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    /**
     * This gives the boxes as built, overlaps included, while the game derives them from its voxel
     * grid.
     */
    public List<AABB> toAabbs() { return boxes; }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.minmax(o);
        return b;
    }

    public double max(Direction.Axis axis) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis); }

    /** The highest (axis) coordinate of the boxes over the point (a, b) of the other two axes, or -infinity. */
    public double max(Direction.Axis axis, double a, double b) {
        double best = Double.NEGATIVE_INFINITY;
        for (AABB box : boxes) {
            double a0 = axis == Direction.Axis.X ? box.minY : box.minX, a1 = axis == Direction.Axis.X ? box.maxY : box.maxX;
            double b0 = axis == Direction.Axis.Z ? box.minY : box.minZ, b1 = axis == Direction.Axis.Z ? box.maxY : box.maxZ;
            if (a >= a0 && a <= a1 && b >= b0 && b <= b1) best = Math.max(best, box.max(axis));
        }
        return best;
    }


    public boolean isFullBlock() { return covers(boxes, 0, 1, 0, 1, 0, 1); }

    /** True when the boxes touching the given face cover the square lo..hi on it. */
    public boolean faceCovers(Direction face, double lo, double hi) {
        Direction.Axis a = face.getAxis();
        double plane = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1 : 0;
        List<AABB> flat = new ArrayList<>();
        for (AABB b : boxes)
            if (b.min(a) <= plane && b.max(a) >= plane && b.max(a) > b.min(a)) flat.add(b);
        double[] r = {lo, hi, lo, hi, lo, hi};
        int i = a.ordinal() * 2;
        r[i] = plane == 1 ? 1 - 1.0E-7 : 0;
        r[i + 1] = plane == 1 ? 1 : 1.0E-7;
        return covers(flat, r[0], r[1], r[2], r[3], r[4], r[5]);
    }

    public boolean isFaceFull(Direction face) { return faceCovers(face, 0, 1); }

    /** Whether the union of boxes covers the region, tested cell by cell on the grid of box edges. */
    private static boolean covers(List<AABB> boxes, double x1, double x2, double y1, double y2, double z1, double z2) {
        if (boxes.isEmpty()) return false;
        double[] xs = edges(boxes, Direction.Axis.X, x1, x2), ys = edges(boxes, Direction.Axis.Y, y1, y2), zs = edges(boxes, Direction.Axis.Z, z1, z2);
        for (int i = 0; i + 1 < xs.length; i++)
            for (int j = 0; j + 1 < ys.length; j++)
                for (int k = 0; k + 1 < zs.length; k++) {
                    double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
                    boolean in = false;
                    for (AABB b : boxes)
                        if (cx >= b.minX && cx <= b.maxX && cy >= b.minY && cy <= b.maxY && cz >= b.minZ && cz <= b.maxZ) { in = true; break; }
                    if (!in) return false;
                }
        return true;
    }

    private static double[] edges(List<AABB> boxes, Direction.Axis a, double lo, double hi) {
        TreeSet<Double> s = new TreeSet<>(List.of(lo, hi));
        for (AABB b : boxes) {
            if (b.min(a) > lo && b.min(a) < hi) s.add(b.min(a));
            if (b.max(a) > lo && b.max(a) < hi) s.add(b.max(a));
        }
        return s.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
