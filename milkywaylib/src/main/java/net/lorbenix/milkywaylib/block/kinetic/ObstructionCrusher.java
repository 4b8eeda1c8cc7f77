package net.lorbenix.milkywaylib.block.kinetic;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import net.lorbenix.milkywaylib.animation.GateAnimationEngine;
import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * What a descending gate does to what is in its way: it grinds through the blocks it rests on
 * and hurts the entities under it.
 */
public final class ObstructionCrusher {
    private ObstructionCrusher() {}

    /** Ticks of resting on a block per point of its hardness before it breaks. */
    private static final float TICKS_PER_HARDNESS = 20f;

    /** The breaker id used for the crack on {@code pos}. */
    private static int breakerId(BlockPos pos) {
        return Math.abs(pos.hashCode()) % 100000 + 10000;
    }

    /**
     * Mines the interior blocks the gate rests on: blocks reaching up to {@code currentDoorY} that the
     * gate passed on its way down from {@code startDoorY}. Progress (0..1, faster for softer blocks) is
     * kept in {@code activeMiningBlocks} and shown as a crack; a block reaching 1 is destroyed with
     * drops. Unbreakable and structure blocks are never mined. Returns whether a block broke.
     */
    public static boolean handleObstructionBlockMining(ServerLevel level, RectangularBounds b, double currentDoorY,
                                                       double startDoorY, Map<BlockPos, Float> activeMiningBlocks,
                                                       Predicate<BlockState> isStructure) {
        boolean broke = false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = b.minY() + 1; y < b.maxY(); y++) {
            if (y + 1 < currentDoorY - 0.05 || y >= startDoorY) continue;
            for (int h = b.minH() + 1; h < b.maxH(); h++) {
                pos.set(b.fixX() ? b.fixed() : h, y, b.fixX() ? h : b.fixed());
                BlockState state = level.getBlockState(pos);
                if (!GateAnimationEngine.isObstruction(state, isStructure)) continue;
                float hardness = state.getDestroySpeed(level, pos);
                if (hardness < 0) continue;
                BlockPos key = pos.immutable();
                float progress = activeMiningBlocks.getOrDefault(key, 0f) + 1f / Math.max(1f, hardness * TICKS_PER_HARDNESS);
                if (progress >= 1f) {
                    activeMiningBlocks.remove(key);
                    level.destroyBlockProgress(breakerId(key), key, -1);
                    level.destroyBlock(key, true);
                    broke = true;
                } else {
                    activeMiningBlocks.put(key, progress);
                    level.destroyBlockProgress(breakerId(key), key, (int) (progress * 10f));
                }
            }
        }
        // Blocks no longer under the gate lose their crack.
        for (Iterator<BlockPos> it = activeMiningBlocks.keySet().iterator(); it.hasNext(); ) {
            BlockPos p = it.next();
            if (!GateAnimationEngine.isObstruction(level.getBlockState(p), isStructure) || p.getY() + 1 < currentDoorY - 0.05) {
                level.destroyBlockProgress(breakerId(p), p, -1);
                it.remove();
            }
        }
        return broke;
    }

    /** Hurts every living entity in the gate's interior that reaches up to the gate's lower edge. */
    public static void crushEntitiesInDoorPath(ServerLevel level, RectangularBounds b, double currentDoorY, float damage, DamageSource src) {
        AABB box = b.fixX()
                ? new AABB(b.fixed(), b.minY() + 1, b.minH() + 1, b.fixed() + 1, b.maxY(), b.maxH())
                : new AABB(b.minH() + 1, b.minY() + 1, b.fixed(), b.maxH(), b.maxY(), b.fixed() + 1);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, e -> e.getBoundingBox().maxY > currentDoorY)) {
            e.hurt(src, damage);
        }
    }
}
