/*
 * Adapts the shared gate animation engine to lockdown doors. Every method forwards to
 * GateAnimationEngine and supplies two things: the closing and opening speeds, read from config on
 * each call, and isStructureBlock as the predicate that marks the door's own shutter and frame
 * blocks.
 */
package net.lorbenix.extractrooms.blocks.custom;

import java.util.List;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.milkywaylib.animation.GateAnimationEngine;
import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LockdownDoorAnimationHelper {

    /**
     * Both speeds are read on every call, so config changes take effect on the next query.
     */
    private static float speedClosing()  { return Config.LOCKDOWN_DOOR_SPEED_TICKS.get().floatValue(); }
    private static float speedOpening()  { return Config.LOCKDOWN_DOOR_RETRACT_SPEED_TICKS.get().floatValue(); }

    public static float getDurationTicks(RectangularBounds bounds, boolean closing) {
        return GateAnimationEngine.getDurationTicks(bounds, closing, speedClosing(), speedOpening());
    }

    /**
     * Passed as the predicate to each engine query that inspects blocks.
     */
    static boolean isStructureBlock(BlockState state) {
        return state.is(ModBlocks.LOCKDOWN_SHUTTER.get()) || state.is(ModBlocks.LOCKDOWN_FRAME.get());
    }

    /**
     * True for non-air blocks outside the door structure that are replaceable or do not block
     * motion: a torch qualifies, but stone does not. Null input returns false.
     */
    public static boolean isDestroyableByShutter(BlockState state) {
        if (state == null || state.isAir() || isStructureBlock(state)) return false;
        return state.canBeReplaced() || !state.blocksMotion();
    }

    public static List<BlockPos> getBlocksTouchedByDoor(Level level, RectangularBounds bounds, double current_door_world_y) {
        return GateAnimationEngine.getBlocksTouchedByDoor(level, bounds, current_door_world_y, LockdownDoorAnimationHelper::isStructureBlock);
    }

    public static double getHighestObstructionTopY(Level level, RectangularBounds bounds) {
        return GateAnimationEngine.getHighestObstructionTopY(level, bounds, LockdownDoorAnimationHelper::isStructureBlock);
    }

    public static float getMaxAllowedProgress(Level level, RectangularBounds bounds) {
        return GateAnimationEngine.getMaxAllowedProgress(level, bounds, LockdownDoorAnimationHelper::isStructureBlock);
    }

    /**
     * Passes the animation timing through unchanged and adds the configured closing and opening
     * speeds.
     */
    public static float getDisplayProgress(
            boolean isClosing, float animationStartProgress, float animationTargetProgress,
            float clampedLandingProgress, long animationStartTick, long clientAnimStartTick,
            float partialTick, Level level, RectangularBounds bounds, boolean anyBlockBroken
    ) {
        return GateAnimationEngine.getDisplayProgress(
                isClosing, animationStartProgress, animationTargetProgress, clampedLandingProgress,
                animationStartTick, clientAnimStartTick, partialTick, level, bounds, anyBlockBroken,
                speedClosing(), speedOpening()
        );
    }
}
