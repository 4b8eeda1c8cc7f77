/*
 * Tests rectangles that lie in a vertical plane at a fixed x or z, and a per-level registry that
 * tracks them with an active flag and saves them through TestLevel's stored data. Deactivating a
 * rectangle keeps it findable by position, while collapsing the one containing a position removes
 * it and calls the handler given to get. The save test reopens the level, reads the raw tag from
 * level.disk, then loads again with a new handler to show that one is used.
 */
package net.lorbenix.milkywaylib.multiblock;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.lorbenix.milkywaylib.TestLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import org.junit.jupiter.api.Test;

class ActiveBoundsRegistryTest {
    /** A gate in the plane x = 4, z 10..13, y 60..64. */
    final RectangularBounds gate = new RectangularBounds(4, true, 10, 13, 60, 64);
    /** A gate in the plane z = 4, x 10..13. */
    final RectangularBounds gateZ = new RectangularBounds(4, false, 10, 13, 60, 64);
    /**
     * An in-memory level whose saved data can be written and read back.
     */
    final TestLevel level = new TestLevel();
    /**
     * Records every rectangle a collapse handler receives.
     */
    final List<RectangularBounds> collapsed = new ArrayList<>();

    @Test
    void rectanglesLieInTheirPlaneAndSpeakThroughTheirMinCorner() {
        // x = 4 is on the plane, and z 13 and y 64 are on the inclusive upper bounds.
        assertTrue(gate.containsPos(new BlockPos(4, 64, 13)));
        // The same numbers with x and z swapped lie in the other plane.
        assertFalse(gate.containsPos(new BlockPos(13, 64, 4)));
        assertTrue(gateZ.containsPos(new BlockPos(13, 64, 4)));
        assertFalse(gate.containsPos(new BlockPos(4, 65, 12)));
        // The minimum corner is the fixed coordinate with the lowest y and the lowest horizontal
        // value: (4, 60, 10) for gate, (10, 60, 4) for gateZ.
        assertEquals(new BlockPos(4, 60, 10), gate.canonicalPos());
        assertEquals(new BlockPos(10, 60, 4), gateZ.canonicalPos());
        // For y 60 to 64 this is 3, the rows strictly between the bottom and the top.
        assertEquals(3, gate.interiorHeight());
    }

    @Test
    void deactivateKeepsTheRectangleAndCollapseRemovesItThroughTheHandler() {
        ActiveBoundsRegistry registry = ActiveBoundsRegistry.get(level, "portals", (b, l) -> collapsed.add(b));
        registry.activate(gate);
        registry.activate(gateZ);
        registry.deactivate(gate);
        assertFalse(registry.isActive(gate));
        // A deactivated rectangle is still found by a position inside it.
        assertSame(gate, registry.findContaining(new BlockPos(4, 62, 11)));
        assertTrue(collapsed.isEmpty(), "deactivating does not collapse");

        registry.collapseContaining(new BlockPos(4, 62, 11), level);
        assertEquals(List.of(gate), collapsed);
        assertNull(registry.findContaining(new BlockPos(4, 62, 11)));
        // Collapsing one rectangle leaves the other one and its flag alone.
        assertTrue(registry.isActive(gateZ));
    }

    @Test
    void boundsAndActiveFlagsSurviveASave() {
        ActiveBoundsRegistry registry = ActiveBoundsRegistry.get(level, "portals", (b, l) -> {});
        registry.activate(gate);
        registry.activate(gateZ);
        registry.deactivate(gateZ);
        level.saveAndReopen();

        // The first saved entry is gate, the first one activated, which fixX being true confirms.
        CompoundTag first = level.disk.get("portals").getList("bounds", Tag.TAG_COMPOUND).getCompound(0);
        // Exactly these seven keys are saved per rectangle.
        assertEquals(Set.of("fixed", "fixX", "minH", "maxH", "minY", "maxY", "active"), first.getAllKeys());
        assertTrue(first.getBoolean("fixX") && first.getInt("fixed") == 4 && first.getInt("maxY") == 64);
        ActiveBoundsRegistry loaded = ActiveBoundsRegistry.get(level, "portals", (b, l) -> collapsed.add(b));
        assertTrue(loaded.isActive(gate));
        assertFalse(loaded.isActive(gateZ));
        // The loaded rectangle is a new object equal to gateZ, so the check uses equality.
        assertEquals(gateZ, loaded.findContaining(new BlockPos(11, 60, 4)));
        loaded.collapseContaining(new BlockPos(11, 60, 4), level);
        assertEquals(List.of(gateZ), collapsed, "the handler given on load is the one that runs");
    }
}
