/*
 * Checks two block rules against the registered game content and the config values. The first test
 * fills a respawn unit's item memory past its size, then saves it and loads it into a new unit. It
 * then records items until the reset count is reached. The second maps Gaping textures to head
 * variants. Both need the start in loadMod to have run, because they read registries, config
 * values and block states.
 */
package net.lorbenix.extractrooms.blocks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadVariant;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlockEntity;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlockRulesTest {
    /**
     * Runs once before either test, so the registry and config lookups below can succeed.
     */
    @BeforeAll
    static void loadMod() throws Exception {
        Main.start(0L);
    }

    @Test
    void respawnUnitRefusesRecentItemsUntilItsMemoryResets() {
        // The test assumes reset is larger than memory. The list below holds only reset items, and
        // the first loop indexes up to memory.
        int memory = Config.RESPAWN_UNIT_MEMORY_SIZE.get(), reset = Config.RESPAWN_UNIT_MEMORY_RESET_COUNT.get();
        // Air is skipped, so every item passed to the unit is a real item. The limit keeps exactly
        // the number of distinct items the test will record.
        List<Item> items = BuiltInRegistries.ITEM.stream().filter(i -> i != Items.AIR).limit(reset).toList();
        LiminalRespawnUnitBlockEntity unit = new LiminalRespawnUnitBlockEntity(BlockPos.ZERO, ModBlocks.LIMINAL_RESPAWN_UNIT.get().defaultBlockState());
        // The loop runs memory + 1 times, one record more than the unit remembers. For example,
        // with memory 3 it records items 0 to 3, and item 0 is pushed out.
        for (int i = 0; i <= memory; i++) {
            assertTrue(unit.canAcceptItem(items.get(i)));
            unit.recordItemConsumption(items.get(i));
        }
        // Only the oldest entry has been dropped. Items 1 to memory are still held, so item 1 is
        // refused.
        assertTrue(unit.canAcceptItem(items.get(0)), "the oldest item has left the memory");
        assertFalse(unit.canAcceptItem(items.get(1)));

        LiminalRespawnUnitBlockEntity loaded = new LiminalRespawnUnitBlockEntity(BlockPos.ZERO, ModBlocks.LIMINAL_RESPAWN_UNIT.get().defaultBlockState());
        // A save and load round trip through the tag gives a fresh unit the same memory.
        loaded.loadWithComponents(unit.saveWithoutMetadata(null), null);
        assertFalse(loaded.canAcceptItem(items.get(1)), "the memory is saved with the block");
        // The count continues across the reload. With memory 3 and reset 10, the first loop
        // recorded 4 items and this loop records items 4 to 9, so 10 in all.
        for (int i = memory + 1; i < reset; i++) loaded.recordItemConsumption(items.get(i));
        assertTrue(loaded.canAcceptItem(items.get(reset - 1)), "after the reset count everything is forgotten");
    }

    @Test
    void aGapingsTextureNamesTheHeadItDrops() {
        assertEquals(GapingHeadVariant.DEFAULT, GapingHeadVariant.byTexture(GapingEntity.DEFAULT_TEXTURE));
        // A texture with a head of its own maps to that variant, and the variant carries its own
        // sound flag.
        GapingHeadVariant fart = GapingHeadVariant.byTexture(ResourceLocation.parse("extractrooms:textures/entity/gaping_fart.png"));
        assertTrue(fart.playsFartSound());
        assertEquals(GapingHeadVariant.DEFAULT, GapingHeadVariant.byTexture(ResourceLocation.parse("extractrooms:textures/entity/gaping_steve.png")),
                "a texture without a head of its own drops the default head");
    }
}
