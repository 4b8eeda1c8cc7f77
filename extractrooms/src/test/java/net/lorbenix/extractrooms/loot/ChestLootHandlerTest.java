/*
 * Tests the chest loot filler: the pool of items it draws from, how many distinct stacks it puts
 * into boxes of 27 and 18 slots, and whether two fills from the same level match. Fills go into
 * bare in-memory containers, and loot drops the filler stacks that pad the rest of the slots.
 */
package net.lorbenix.extractrooms.loot;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalLong;
import java.util.Set;

import net.lorbenix.extractrooms.Packs;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.custom.HazmatArmorItem;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChestLootHandlerTest {
    /**
     * A standalone test level, made for each test instance and passed to fillChest as its level.
     */
    final ServerLevel level = new ServerLevel(new MinecraftServer(), ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("extractrooms_test:chests")), new DimensionType(OptionalLong.empty(), true, true, -64, 384),
            new FlatLevelSource(new FixedBiomeSource(Holder.direct(new Biome(List.of()))), -64, List.of()), 1234L);

    @BeforeAll
    static void loadMod() throws Exception {
        Main.start(0L);
    }

    static Container box(int size) {
        // Every slot starts empty; the container only reads and writes this list.
        NonNullList<ItemStack> items = NonNullList.withSize(size, ItemStack.EMPTY);
        return new Container() {
            public int getContainerSize() { return size; }
            public ItemStack getItem(int slot) { return items.get(slot); }
            public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
        };
    }

    /** The loot of a filled container, filler left out. */
    static List<ItemStack> loot(Container c) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            // A fill must leave no slot empty.
            assertFalse(s.isEmpty(), "every slot is filled");
            if (!s.is(ModItems.FILLER.get())) out.add(s);
        }
        return out;
    }

    @Test
    void thePoolLeavesOutWhatIsRolledApartAndWhatTheKeywordsBan() {
        List<Item> pool = ChestLootHandler.getItemPool();
        assertFalse(pool.isEmpty());
        assertFalse(pool.contains(ModItems.TEMPORAL_COMPASS.get()));
        assertFalse(pool.contains(ModItems.ALMOND_WATER.get()));
        assertTrue(pool.stream().noneMatch(i -> i instanceof HazmatArmorItem));
        assertTrue(pool.stream().noneMatch(i -> ChestLootHandler.isKeywordBlacklisted(i, i.getDefaultInstance())));
        // Two calls with no reload between them return the same list instance.
        assertSame(pool, ChestLootHandler.getItemPool(), "cached");
        // Reloading the keyword blacklist from the mod's own resources drops the cached pool, yet
        // the same keywords rebuild an equal list.
        Packs.reload(ChestLootHandler.KEYWORD_BLACKLIST_MANAGER, Path.of("src/main/resources"));
        assertNotSame(pool, ChestLootHandler.getItemPool(), "a keyword reload rebuilds the pool");
        assertEquals(pool, ChestLootHandler.getItemPool());
    }

    @Test
    void chestsAndCabinetsGetTheirSlotBudgetOfDistinctStacksFromThePool() {
        Set<Item> allowed = new HashSet<>(ChestLootHandler.getItemPool());
        // Almond water is kept out of the pool but may still appear in chests, so it is allowed
        // here, as is any hazmat piece.
        allowed.add(ModItems.ALMOND_WATER.get());
        for (int size : new int[]{27, 18}) {
            for (long seed = 0; seed < 20; seed++) {
                Container c = box(size);
                // Twenty fixed seeds for each size make every fill repeatable.
                ChestLootHandler.fillChest(level, c, null, net.minecraft.util.RandomSource.create(seed));
                List<ItemStack> loot = loot(c);
                // An 18-slot box gets 3 to 6 stacks and a 27-slot box 7 to 15.
                int min = size == 18 ? 3 : 7, max = size == 18 ? 6 : 15;
                // The filler item itself is in the pool (nothing blacklists it), so one drawn stack may look like filler.
                assertTrue(loot.size() >= min - 1 && loot.size() <= max, size + " slots: " + loot.size() + " stacks");
                // The number of distinct items equals the number of stacks only if no item appears
                // twice.
                assertEquals(loot.size(), loot.stream().map(ItemStack::getItem).distinct().count(), "no item twice");
                for (ItemStack s : loot) {
                    assertTrue(allowed.contains(s.getItem()) || s.getItem() instanceof HazmatArmorItem, s.toString());
                    assertTrue(s.getCount() >= 1 && s.getCount() <= s.getMaxStackSize());
                }
            }
        }
    }

    @Test
    void aChestIsFilledAlikeForTheSameWorldSeed() {
        Container a = box(27), b = box(27);
        // With no random source given, both fills use the same level, so the two boxes must match
        // slot for slot.
        ChestLootHandler.fillChest(level, a, null);
        ChestLootHandler.fillChest(level, b, null);
        for (int i = 0; i < 27; i++) assertTrue(ItemStack.matches(a.getItem(i), b.getItem(i)));
    }
}
