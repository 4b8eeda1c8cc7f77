/*
 * Loads JSON loot pool definitions on each datapack reload and serves weighted random item stacks
 * from them. apply parses every file in sorted id order into a LootPool of weighted item entries
 * and groups the pools by their "container" string, each pool with its own weight. It then swaps
 * the finished map into the pools field in one assignment. getCustomPool picks one pool for a
 * container type by weight, and LootPool.roll draws its stacks. A file that throws is logged and
 * skipped, and files with no usable entries or a non-positive weight are dropped without a log
 * line.
 */
package net.lorbenix.milkywaylib.loot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.lorbenix.milkywaylib.util.WeightedPicker;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Item pools per container type, from {@code data/<ns>/<folder>/*.json}. A container type may have
 * several pools; one is picked by weight.
 */
public class DatapackLootPoolManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("milkywaylib/LootPools");

    /** An inclusive int range, read from a number or {@code {"min": a, "max": b}}. */
    private record Range(int min, int max) {
        /**
         * A missing key gives fallback..fallback, and a plain number n gives n..n. An object needs
         * "min", while "max" defaults to min and is raised to min when smaller, so {"min": 3,
         * "max": 1} reads as 3..3.
         */
        static Range read(JsonObject json, String key, int fallback) {
            JsonElement e = json.get(key);
            if (e == null) return new Range(fallback, fallback);
            if (e.isJsonPrimitive()) return new Range(e.getAsInt(), e.getAsInt());
            JsonObject o = e.getAsJsonObject();
            int min = GsonHelper.getAsInt(o, "min");
            return new Range(min, Math.max(min, GsonHelper.getAsInt(o, "max", min)));
        }

        /**
         * The nextInt bound is the range size, so both ends can come out: for 2..5, nextInt(4)
         * yields 0..3, giving 2..5.
         */
        int roll(RandomSource rand) {
            return min + rand.nextInt(max - min + 1);
        }
    }

    /**
     * One weighted item choice with the count range rolled for it on each draw.
     */
    private record Entry(Item item, Range count) {}

    /** One pool: {@code rolls} weighted draws from its entries. */
    public static final class LootPool {
        private final Range rolls;
        private final List<WeightedPicker.Entry<Entry>> entries;

        private LootPool(Range rolls, List<WeightedPicker.Entry<Entry>> entries) {
            this.rolls = rolls;
            this.entries = entries;
        }

        /** The stacks of one roll; counts are capped at the item's max stack size. */
        public Collection<ItemStack> roll(RandomSource rand) {
            List<ItemStack> out = new ArrayList<>();
            // The number of draws is rolled once per call, and each draw picks an entry on its
            // own, so one item can come out several times as separate stacks.
            for (int i = rolls.roll(rand); i > 0; i--) {
                Entry e = WeightedPicker.pick(rand, entries);
                ItemStack stack = new ItemStack(e.item());
                // The rolled count is capped at the item's own limit: a range of 1..100 rolling 80
                // on an item that stacks to 64 gives a stack of 64.
                stack.setCount(Math.min(e.count().roll(rand), stack.getMaxStackSize()));
                // A count range that reaches 0 or below yields nothing for that draw, so the
                // result can be shorter than the rolled draws, or empty.
                if (stack.getCount() > 0) out.add(stack);
            }
            return out;
        }
    }

    /**
     * Readers see either the previous finished map or the new one, because apply builds into a
     * local map and publishes it in a single volatile write.
     */
    private volatile Map<String, List<WeightedPicker.Entry<LootPool>>> pools = Map.of();

    public DatapackLootPoolManager(String dataFolder) {
        super(new Gson(), dataFolder);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager manager, ProfilerFiller profiler) {
        Map<String, List<WeightedPicker.Entry<LootPool>>> loaded = new HashMap<>();
        // Sorting the ids fixes the order of pools within each container list across reloads,
        // whatever order the incoming map iterates in.
        objects.keySet().stream().sorted().forEach(id -> {
            try {
                JsonObject json = objects.get(id).getAsJsonObject();
                List<WeightedPicker.Entry<Entry>> entries = new ArrayList<>();
                for (JsonElement el : GsonHelper.getAsJsonArray(json, "entries")) {
                    JsonObject o = el.getAsJsonObject();
                    // Entries that resolve to air are skipped on the next line; in the defaulted
                    // item registry, an unknown id resolves to air.
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(GsonHelper.getAsString(o, "item")));
                    int weight = GsonHelper.getAsInt(o, "weight", 1);
                    if (item != Items.AIR && weight > 0) entries.add(new WeightedPicker.Entry<>(weight, new Entry(item, Range.read(o, "count", 1))));
                }
                int weight = GsonHelper.getAsInt(json, "weight", 1);
                // This return leaves only the lambda for this file, so the remaining files still
                // load.
                if (entries.isEmpty() || weight <= 0) return;
                // A missing "container" throws and is logged like any other parse error. Pools
                // that name the same container are collected into one list.
                loaded.computeIfAbsent(GsonHelper.getAsString(json, "container"), k -> new ArrayList<>())
                        .add(new WeightedPicker.Entry<>(weight, new LootPool(Range.read(json, "rolls", 1), List.copyOf(entries))));
            } catch (Exception e) {
                // Only the exception message is logged, not the stack trace.
                LOGGER.error("Failed to load loot pool {}: {}", id, e.getMessage());
            }
        });
        // Map.copyOf makes the outer map immutable, but the inner lists are the ArrayLists built
        // above.
        pools = Map.copyOf(loaded);
    }

    /** A pool for this container type picked by weight, or null if no datapack defines one. */
    @Nullable
    public LootPool getCustomPool(String containerType, RandomSource rand) {
        // An unknown container type returns null, not an empty pool.
        List<WeightedPicker.Entry<LootPool>> list = pools.get(containerType);
        return list == null ? null : WeightedPicker.pick(rand, list);
    }
}
