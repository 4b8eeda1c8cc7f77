package net.lorbenix.milkywaylib.item.compass;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A compass that tracks an entity or a position. The target sits in the stack's custom data:
 * {@code milkyway_compass_mode} ("ENTITY" or "POS"), {@code milkyway_target_uuid}, or
 * {@code milkyway_target_dim} and {@code milkyway_target_x/_y/_z}. Pointing the needle is up to the mod.
 */
public class DynamicCompassItem extends Item {
    private static final String MODE = "milkyway_compass_mode";
    private static final String UUID_KEY = "milkyway_target_uuid";
    private static final String DIM = "milkyway_target_dim";
    private static final String X = "milkyway_target_x", Y = "milkyway_target_y", Z = "milkyway_target_z";
    private static final List<String> KEYS = List.of(MODE, UUID_KEY, DIM, X, Y, Z);

    /** Compasses do not stack. */
    public DynamicCompassItem(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    /** True if any slot (main, armour, offhand) holds an item of {@code itemClass}. */
    public static boolean isInInventory(Player player, Class<? extends Item> itemClass) {
        Inventory inv = player.getInventory();
        for (List<ItemStack> slots : List.of(inv.items, inv.armor, inv.offhand)) {
            for (ItemStack stack : slots) {
                if (itemClass.isInstance(stack.getItem())) return true;
            }
        }
        return false;
    }

    /** Tracks a position; with {@code overwrite} false a compass that already tracks something keeps its target. */
    public static void setTargetPos(ItemStack stack, ResourceKey<Level> dim, BlockPos pos, boolean overwrite) {
        if (!overwrite && isTracking(stack)) return;
        CompoundTag tag = clearedTag(stack);
        tag.putString(MODE, "POS");
        tag.putString(DIM, dim.location().toString());
        tag.putInt(X, pos.getX());
        tag.putInt(Y, pos.getY());
        tag.putInt(Z, pos.getZ());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void setTargetEntity(ItemStack stack, Entity entity) {
        setTargetEntityUUID(stack, entity.getUUID());
    }

    public static void setTargetEntityUUID(ItemStack stack, UUID uuid) {
        CompoundTag tag = clearedTag(stack);
        tag.putString(MODE, "ENTITY");
        tag.putUUID(UUID_KEY, uuid);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** Forgets the target; other custom data stays. */
    public static void resetTarget(ItemStack stack) {
        CompoundTag tag = clearedTag(stack);
        if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean isTracking(ItemStack stack) {
        return !getTrackingMode(stack).isEmpty();
    }

    /** "ENTITY", "POS", or "" when nothing is tracked. */
    public static String getTrackingMode(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe().getString(MODE);
    }

    /** A copy of the stack's custom data without the compass keys. */
    private static CompoundTag clearedTag(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).getUnsafe().copy();
        KEYS.forEach(tag::remove);
        return tag;
    }
}
