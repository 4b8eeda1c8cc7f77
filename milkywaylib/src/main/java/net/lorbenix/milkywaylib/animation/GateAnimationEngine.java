package net.lorbenix.milkywaylib.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Timing and blocking of a gate that slides down through the interior of a {@link RectangularBounds}.
 * Progress 0 is open, 1 is closed; the gate's lower edge is at {@code maxY - progress * interiorHeight}.
 * Speeds are ticks per block of travel. Closing falls with a gravity ease (linear when it resumes after
 * an obstruction broke), opening runs at a constant speed.
 */
public final class GateAnimationEngine {
    private GateAnimationEngine() {}

    /** Ticks for a full close (or open) of these bounds. */
    public static float getDurationTicks(RectangularBounds b, boolean closing, float speedClosing, float speedOpening) {
        return b.interiorHeight() * (closing ? speedClosing : speedOpening);
    }

    /**
     * A block the gate cannot pass: not air, not part of the structure, and not something the gate
     * simply sweeps away (replaceable or not blocking motion).
     */
    public static boolean isObstruction(BlockState state, Predicate<BlockState> isStructure) {
        return !state.isAir() && !isStructure.test(state) && !state.canBeReplaced() && state.blocksMotion();
    }

    /** Interior blocks (not air, not structure) in the rows the gate at {@code doorY} reaches. */
    public static List<BlockPos> getBlocksTouchedByDoor(Level level, RectangularBounds b, double doorY, Predicate<BlockState> isStructure) {
        List<BlockPos> out = new ArrayList<>();
        for (int y = b.minY() + 1; y < b.maxY(); y++) {
            if (doorY > y + 1.05) continue;
            for (int h = b.minH() + 1; h < b.maxH(); h++) {
                BlockPos pos = at(b, h, y);
                BlockState state = level.getBlockState(pos);
                if (!state.isAir() && !isStructure.test(state)) out.add(pos);
            }
        }
        return out;
    }

    /** Top of the highest obstruction in the interior (where the gate lands), or {@code minY + 1} if none. */
    public static double getHighestObstructionTopY(Level level, RectangularBounds b, Predicate<BlockState> isStructure) {
        for (int y = b.maxY() - 1; y > b.minY(); y--) {
            double top = -Double.MAX_VALUE;
            for (int h = b.minH() + 1; h < b.maxH(); h++) {
                BlockPos pos = at(b, h, y);
                BlockState state = level.getBlockState(pos);
                if (!isObstruction(state, isStructure)) continue;
                VoxelShape shape = state.getCollisionShape(level, pos);
                top = Math.max(top, y + (shape.isEmpty() ? 1.0 : shape.max(Direction.Axis.Y)));
            }
            if (top > -Double.MAX_VALUE) return top;
        }
        return b.minY() + 1;
    }

    /** How far the gate may close before it lands on an obstruction (1 = fully). */
    public static float getMaxAllowedProgress(Level level, RectangularBounds b, Predicate<BlockState> isStructure) {
        if (b.interiorHeight() <= 0) return 0f;
        double top = getHighestObstructionTopY(level, b, isStructure);
        return Mth.clamp((float) ((b.maxY() - top) / b.interiorHeight()), 0f, 1f);
    }

    /**
     * Progress to show at {@code partialTick}: {@code clampedLandingProgress} once landed (when >= 0),
     * else the current leg from {@code startProgress} to {@code targetProgress}. A leg lasts
     * {@code |target - start| * duration} ticks from its start tick; on the client the client's own
     * start tick is used when known.
     */
    public static float getDisplayProgress(boolean isClosing, float startProgress, float targetProgress,
                                           float clampedLandingProgress, long animStartTick, long clientAnimStartTick,
                                           float partialTick, Level level, RectangularBounds bounds,
                                           boolean resumingFromBreak, float speedClosing, float speedOpening) {
        if (clampedLandingProgress >= 0f) return clampedLandingProgress;
        if (level == null || bounds == null) return startProgress;
        long start = level.isClientSide() && clientAnimStartTick > 0 ? clientAnimStartTick : animStartTick;
        float legTicks = Math.max(1f, Math.abs(targetProgress - startProgress)
                * getDurationTicks(bounds, isClosing, speedClosing, speedOpening));
        float t = Mth.clamp((level.getGameTime() - start + partialTick) / legTicks, 0f, 1f);
        if (t >= 1f) return targetProgress;
        float eased = isClosing && !resumingFromBreak ? t * t : t;
        return Mth.lerp(eased, startProgress, targetProgress);
    }

    private static BlockPos at(RectangularBounds b, int h, int y) {
        return new BlockPos(b.fixX() ? b.fixed() : h, y, b.fixX() ? h : b.fixed());
    }
}
