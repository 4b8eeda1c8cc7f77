/*
 * Tests how a gate grinds through blocks in its opening and where it comes to rest.
 * ObstructionCrusher is ticked on a TestLevel that records crack updates, and
 * GateAnimationEngine's stopping height is checked with obsidian marked as a protected structure
 * block. The mining map carries each block's progress from one tick to the next. JUnit builds a
 * new instance for every test, so every test starts with an empty level and map.
 */
package net.lorbenix.milkywaylib.block.kinetic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorbenix.milkywaylib.TestLevel;
import net.lorbenix.milkywaylib.animation.GateAnimationEngine;
import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class ObstructionCrusherTest {
    /** A gate frame in the plane x = 0: interior z 1..4, y 61..65. */
    final RectangularBounds gate = new RectangularBounds(0, true, 0, 5, 60, 66);
    final TestLevel level = new TestLevel();
    /**
     * Maps each block being ground to its progress fraction; the first test expects 0.9 after nine
     * ticks.
     */
    final Map<BlockPos, Float> mining = new HashMap<>();
    /**
     * All four sit on the lowest interior row, y 61: z 0 is the frame column, z 2 and 3 are
     * inside, and z 4 holds the protected obsidian.
     */
    final BlockPos dirt = new BlockPos(0, 61, 2), bedrock = new BlockPos(0, 61, 3), frame = new BlockPos(0, 61, 0), sign = new BlockPos(0, 61, 4);

    /**
     * The start height defaults to 66, the frame's top, so no block inside is skipped as lying
     * above the start.
     */
    boolean tick(double doorY) {
        return tick(doorY, 66);
    }

    boolean tick(double doorY, double startY) {
        return ObstructionCrusher.handleObstructionBlockMining(level, gate, doorY, startY, mining, s -> s.is(Blocks.OBSIDIAN));
    }

    /** The id the mod clears a gate's cracks with (LockdownFrameBlockEntity.handleOpeningTick). */
    static int modBreakerId(BlockPos p) {
        // This yields ids from 10000 to 109999, which must match the recorded crack ids for the
        // Crack records to compare equal.
        return Math.abs(p.hashCode()) % 100000 + 10000;
    }

    @Test
    void grindsSoftBlocksByHardnessButNeverUnbreakableFrameOrStructureBlocks() {
        level.setBlockAndUpdate(dirt, Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(bedrock, Blocks.BEDROCK.defaultBlockState());
        level.setBlockAndUpdate(frame, Blocks.DIRT.defaultBlockState());
        level.setBlockAndUpdate(sign, Blocks.OBSIDIAN.defaultBlockState());
        for (int i = 0; i < 9; i++) assertFalse(tick(62.0));
        // Dirt gains 0.1 per tick: nine ticks × 0.1 = 0.9, shown as crack stage 9.
        assertEquals(0.9f, mining.get(dirt), 1e-4);
        assertEquals(List.of(dirt), List.copyOf(mining.keySet()));
        assertEquals(new TestLevel.Crack(modBreakerId(dirt), dirt, 9), level.cracks.get(level.cracks.size() - 1));

        // The tenth tick brings it to 1.0, so the block is removed, its crack is reset to -1 and
        // its map entry is dropped.
        assertTrue(tick(62.0), "dirt (hardness 0.5) breaks on the 10th tick");
        assertTrue(level.getBlockState(dirt).isAir());
        assertEquals(new TestLevel.Crack(modBreakerId(dirt), dirt, -1), level.cracks.get(level.cracks.size() - 1));
        for (BlockPos kept : List.of(bedrock, frame, sign)) assertFalse(level.getBlockState(kept).isAir());
        assertTrue(mining.isEmpty());
    }

    @Test
    void blocksTheGateLeavesLoseTheirCrack() {
        BlockState stone = Blocks.STONE.defaultBlockState();
        level.setBlockAndUpdate(dirt, stone);
        level.setBlockAndUpdate(dirt.above(3), stone);
        // With the start at 64, stone at y 64 is not ground, and only the dirt position at y 61
        // enters the map.
        tick(62.0, 64.0);
        assertEquals(List.of(dirt), List.copyOf(mining.keySet()), "blocks above where the gate set out are not ground");
        level.cracks.clear();
        // Raising the door to 63.5 leaves y 61 out of its sweep, so the entry should be dropped
        // and exactly one -1 crack recorded.
        tick(63.5, 64.0);
        assertTrue(mining.isEmpty());
        assertEquals(List.of(new TestLevel.Crack(modBreakerId(dirt), dirt, -1)), level.cracks);
    }

    @Test
    void theGateLandsOnTheHighestObstructionItCannotSweepAway() {
        assertEquals(1f, GateAnimationEngine.getMaxAllowedProgress(level, gate, s -> s.is(Blocks.OBSIDIAN)));
        level.setBlockAndUpdate(dirt, Blocks.CUT_SANDSTONE_SLAB.defaultBlockState());
        // The slab's top is 61.5 and the frame spans 66 − 61 = 5, so (66 − 61.5) / 5 = 0.9.
        assertEquals((66 - 61.5f) / 5, GateAnimationEngine.getMaxAllowedProgress(level, gate, s -> s.is(Blocks.OBSIDIAN)), 1e-6,
                "a bottom slab stops the gate half a block up");
        level.setBlockAndUpdate(new BlockPos(0, 64, 1), Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(0, 65, 4), Blocks.OBSIDIAN.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
        // Water at y 64, obsidian at y 65 and stone in the frame column are all ignored, so the
        // highest stop stays 61.5.
        assertEquals(61.5, GateAnimationEngine.getHighestObstructionTopY(level, gate, s -> s.is(Blocks.OBSIDIAN)), 1e-9,
                "fluids, structure blocks and the frame itself do not stop it");
        level.setBlockAndUpdate(new BlockPos(0, 63, 3), Blocks.STONE.defaultBlockState());
        // Stone at y 63 has its top at 64, which gives (66 − 64) / 5 = 0.4.
        assertEquals(0.4f, GateAnimationEngine.getMaxAllowedProgress(level, gate, s -> s.is(Blocks.OBSIDIAN)), 1e-6);
    }
}
