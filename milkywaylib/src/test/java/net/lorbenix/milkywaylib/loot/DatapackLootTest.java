/*
 * Loads JSON files written into a temporary datapack and checks two reload listeners. One is a
 * loot-pool manager that keeps, for each container name, the pools that have known items, picks
 * one by weight and rolls stacks capped at the item's stack size. The other is a keyword list that
 * merges files into its defaults unless a file asks to replace them. Each test writes files, runs
 * Packs.reload on the manager and then queries it, and writing more files and reloading again
 * applies every file present.
 */
package net.lorbenix.milkywaylib.loot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.lorbenix.milkywaylib.Packs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatapackLootTest {
    static { Items.AIR.getClass(); } // the vanilla items are registered before data loads

    /**
     * JUnit gives each test its own fresh directory.
     */
    @TempDir Path pack;

    @Test
    void poolsArePickedByWeightAndCountsCappedAtTheStackSize() {
        // Pool a has weight 3 and exactly 2 rolls. Its bucket entry asks for 40 to 50 items, and
        // its entry for the unknown item is dropped despite a weight of 9, so every roll of this
        // pool yields buckets only.
        Packs.write(pack, "t/pools/a.json", """
                {"container": "chest", "weight": 3, "rolls": {"min": 2, "max": 2},
                 "entries": [{"item": "minecraft:bucket", "count": {"min": 40, "max": 50}}, {"item": "t:unknown", "weight": 9}]}""");
        // Pool b sets no weight or rolls. The 0.75 bucket share expected below means it counts as
        // weight 1, since 3 / (3 + 1) = 0.75, and each roll gives one stack.
        Packs.write(pack, "t/pools/b.json", """
                {"container": "chest", "entries": [{"item": "minecraft:potion", "count": 5}]}""");
        // Pool c names only an unknown item, so no usable entry is left.
        Packs.write(pack, "t/pools/c.json", "{\"container\": \"cabinet\", \"entries\": [{\"item\": \"t:unknown\"}]}");
        DatapackLootPoolManager manager = new DatapackLootPoolManager("pools");
        Packs.reload(manager, pack);

        // Pools left without known items are dropped, and a container with no files at all gives
        // null too.
        assertNull(manager.getCustomPool("cabinet", RandomSource.create(1)), "a pool without known items is dropped");
        assertNull(manager.getCustomPool("barrel", RandomSource.create(1)));
        // A fixed seed keeps the 4000 rolls repeatable.
        RandomSource rand = RandomSource.create(42);
        int buckets = 0, potions = 0;
        for (int i = 0; i < 4000; i++) {
            List<ItemStack> roll = new ArrayList<>(manager.getCustomPool("chest", rand).roll(rand));
            if (roll.get(0).is(Items.BUCKET)) {
                assertEquals(2, roll.size());
                // 40 to 50 buckets are capped at 16, the bucket's stack size.
                assertTrue(roll.stream().allMatch(s -> s.is(Items.BUCKET) && s.getCount() == 16));
                buckets++;
            } else {
                assertEquals(1, roll.size());
                assertEquals(1, roll.get(0).getCount(), "potions stack to one");
                potions++;
            }
        }
        // A tolerance of 0.03 means between 2880 and 3120 of the 4000 rolls come from pool a.
        assertEquals(0.75, buckets / 4000.0, 0.03);
        assertEquals(4000, buckets + potions);
    }

    @Test
    void keywordFilesAddToTheDefaultsUnlessOneReplacesWhatCameBefore() {
        // Defaults are lower-cased and kept in order, so "Creative" becomes "creative".
        DatapackKeywordManager manager = new DatapackKeywordManager("blacklist", List.of("Creative", "bone"));
        AtomicInteger reloads = new AtomicInteger();
        manager.onReload(reloads::incrementAndGet);
        assertEquals(List.of("creative", "bone"), manager.getKeywords());
        // Matching looks for a keyword inside the item's path: "bone" is in bone_meal.
        assertTrue(manager.isKeywordBlacklisted(Items.BONE_MEAL, new ItemStack(Items.BONE_MEAL)), "substring of the path");

        // BUCKET is lower-cased and appended, while the repeated "bone" is not added again.
        Packs.write(pack, "t/blacklist/a.json", "{\"keywords\": [\"BUCKET\", \"bone\"]}");
        Packs.reload(manager, pack);
        assertEquals(List.of("creative", "bone", "bucket"), manager.getKeywords());
        // An empty stack is enough here: water_bucket matches on its path.
        assertTrue(manager.isKeywordBlacklisted(Items.WATER_BUCKET, ItemStack.EMPTY));

        // b replaces the defaults and a's words with its own, and c, which comes after b, then
        // adds torch, giving paper and torch.
        Packs.write(pack, "t/blacklist/b.json", "{\"replace\": true, \"keywords\": [\"paper\"]}");
        Packs.write(pack, "t/blacklist/c.json", "{\"keywords\": [\"torch\"]}");
        Packs.reload(manager, pack);
        assertEquals(List.of("paper", "torch"), manager.getKeywords());
        assertFalse(manager.isKeywordBlacklisted(Items.BONE, new ItemStack(Items.BONE)));
        assertTrue(manager.isKeywordBlacklisted(Items.SOUL_TORCH, new ItemStack(Items.SOUL_TORCH)));
        // Two reloads have run since the listener was registered, and the defaults given to the
        // constructor do not count as one.
        assertEquals(2, reloads.get());

        Packs.write(pack, "t/blacklist/d.json", "{\"replace\": true}");
        Packs.reload(manager, pack);
        // A replace with no keywords leaves an empty list, not the defaults.
        assertEquals(List.of(), manager.getKeywords(), "a replace without keywords clears the list");
    }
}
