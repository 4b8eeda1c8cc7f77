// Stand-in for Minecraft 1.21.1's BlockGetter: only what Extractrooms calls.
package net.minecraft.world.level;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }


    /** Walks the blocks on the segment voxel by voxel and returns the first shape it enters. */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        if (d.lengthSqr() < 1.0E-14) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int ex = Mth.floor(to.x), ey = Mth.floor(to.y), ez = Mth.floor(to.z);
        int sx = d.x > 0 ? 1 : -1, sy = d.y > 0 ? 1 : -1, sz = d.z > 0 ? 1 : -1;
        double tdx = d.x == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x), tdy = d.y == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y), tdz = d.z == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tx = d.x == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.x - x) : from.x - x);
        double ty = d.y == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.y - y) : from.y - y);
        double tz = d.z == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.z - z) : from.z - z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The walk gives up after 1024 voxels and reports a miss at the end point; Minecraft's
        // traversal has no such cap and runs the whole segment.
        for (int steps = 0; steps < 1024; steps++) {
            p.set(x, y, z);
            BlockHitResult hit = clipBlock(from, to, p.immutable(), ctx);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx < ty && tx < tz) { x += sx; tx += tdx; }
            else if (ty < tz) { y += sy; ty += tdy; }
            else { z += sz; tz += tdz; }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    private BlockHitResult clipBlock(Vec3 from, Vec3 to, BlockPos pos, ClipContext ctx) {
        BlockState state = getBlockState(pos);
        // Only the context's block shape is clipped; Minecraft also tests the block's interaction
        // shape and, if that is hit nearer, takes its face.
        BlockHitResult best = clipShape(from, to, pos, ctx.getBlockShape(state, this, pos), null);
        FluidState fluid = getFluidState(pos);
        if (ctx.isFluidShape(fluid)) best = clipShape(from, to, pos, fluid.getShape(this, pos), best);
        return best;
    }

    private static BlockHitResult clipShape(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape, BlockHitResult best) {
        for (AABB box : shape.toAabbs()) {
            AABB b = box.move(pos);
            Optional<Vec3> hit = b.clip(from, to);
            if (hit.isEmpty()) continue;
            Vec3 h = hit.get();
            if (best != null && best.getLocation().distanceToSqr(from) <= h.distanceToSqr(from)) continue;
            Direction face = b.contains(from) ? Direction.getNearest(from.x - h.x, from.y - h.y, from.z - h.z) : faceOf(b, h);
            best = new BlockHitResult(h, face, pos, b.contains(from));
        }
        return best;
    }

    private static Direction faceOf(AABB b, Vec3 h) {
        double[] dist = {Math.abs(h.x - b.minX), Math.abs(h.x - b.maxX), Math.abs(h.y - b.minY), Math.abs(h.y - b.maxY), Math.abs(h.z - b.minZ), Math.abs(h.z - b.maxZ)};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int best = 0;
        for (int i = 1; i < 6; i++) if (dist[i] < dist[best]) best = i;
        return faces[best];
    }
}
