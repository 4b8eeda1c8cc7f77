/*
 * Checks how a compass item stack stores its target in its custom-data component, under keys
 * prefixed milkyway_target_. A target is either a position, stored as a dimension id and
 * coordinates, or an entity UUID, and setting one removes the other's keys. A boolean decides
 * whether an existing target may be overwritten. Reset removes only the target keys, keeps any
 * other data, and drops the component when nothing is left.
 */
package net.lorbenix.milkywaylib.item.compass;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class DynamicCompassItemTest {
    /**
     * A made-up dimension key. Only its id is stored, as the string "test:mine".
     */
    static final ResourceKey<Level> MINE = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("test:mine"));
    final ItemStack compass = new ItemStack(new DynamicCompassItem(new Item.Properties()));

    CompoundTag data() {
        // Reads the stack's tag, or an empty one when it has no custom data, so each assertion
        // sees what is currently stored.
        return compass.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe();
    }

    @Test
    void positionTargetIsKeptUnlessOverwritten() {
        assertFalse(DynamicCompassItem.isTracking(compass));
        // The overwrite flag is false here, but the compass tracks nothing yet, so the target is
        // set anyway.
        DynamicCompassItem.setTargetPos(compass, MINE, new BlockPos(1, -2, 3), false);
        assertEquals("POS", DynamicCompassItem.getTrackingMode(compass));
        assertEquals("test:mine", data().getString("milkyway_target_dim"));
        // A negative y is stored as is.
        assertEquals(-2, data().getInt("milkyway_target_y"));

        // With overwrite false and a target already set, the x of 1 must survive.
        DynamicCompassItem.setTargetPos(compass, Level.OVERWORLD, new BlockPos(9, 9, 9), false);
        assertEquals(1, data().getInt("milkyway_target_x"), "a compass already tracking keeps its target");
        DynamicCompassItem.setTargetPos(compass, Level.OVERWORLD, new BlockPos(9, 9, 9), true);
        assertEquals(9, data().getInt("milkyway_target_x"));
        assertEquals(1, compass.getMaxStackSize());
    }

    @Test
    void entityTargetReplacesThePositionAndResetKeepsForeignData() {
        CompoundTag own = new CompoundTag();
        own.putString("owner", "someone");
        // A key the compass does not own, set before any target, to show that later calls keep it.
        compass.set(DataComponents.CUSTOM_DATA, CustomData.of(own));
        DynamicCompassItem.setTargetPos(compass, Level.OVERWORLD, BlockPos.ZERO, true);
        UUID id = UUID.randomUUID();
        DynamicCompassItem.setTargetEntityUUID(compass, id);
        assertEquals("ENTITY", DynamicCompassItem.getTrackingMode(compass));
        assertEquals(id, data().getUUID("milkyway_target_uuid"));
        // Switching to an entity target clears both the dimension key and the coordinate keys.
        assertFalse(data().contains("milkyway_target_dim") || data().contains("milkyway_target_x"));

        DynamicCompassItem.resetTarget(compass);
        assertFalse(DynamicCompassItem.isTracking(compass));
        // Reset leaves exactly the foreign tag as it was before the compass wrote anything.
        assertEquals(own, data());
        // Starting from an empty tag, a reset has nothing else to keep.
        compass.set(DataComponents.CUSTOM_DATA, CustomData.of(new CompoundTag()));
        DynamicCompassItem.setTargetEntityUUID(compass, id);
        DynamicCompassItem.resetTarget(compass);
        assertFalse(compass.has(DataComponents.CUSTOM_DATA), "nothing left: the component goes");
    }
}
