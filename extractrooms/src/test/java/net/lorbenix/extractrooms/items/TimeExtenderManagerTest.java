/*
 * Checks how the time extender manager reads datapack entries and merges them with entries
 * registered from code, using a temporary pack directory that Packs writes and reloads. JUnit
 * gives each test a new manager and directory.
 */
package net.lorbenix.extractrooms.items;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.lorbenix.extractrooms.Packs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeExtenderManagerTest {
    @TempDir Path pack;
    final TimeExtenderManager manager = new TimeExtenderManager();
    final ItemStack paper = new ItemStack(Items.PAPER), bone = new ItemStack(Items.BONE), torch = new ItemStack(Items.TORCH);

    @Test
    void readsEntriesWithDefaultsAndSkipsUnknownItems() {
        Packs.write(pack, "t/time_extender/paper.json", "{\"item\": \"minecraft:paper\", \"seconds\": 30}");
        Packs.write(pack, "t/time_extender/bone.json", """
                {"item": "minecraft:bone", "seconds": -10, "sound": "minecraft:block.note_block.bell",
                 "action_bar_message": "-10s", "consume_item": false}""");
        Packs.write(pack, "t/time_extender/ghost.json", "{\"item\": \"t:ghost\", \"seconds\": 99}");
        Packs.reload(manager, pack);

        // A file with only item and seconds gets null sound and message and consumes the item by
        // default.
        assertEquals(new TimeExtenderManager.Entry(30, null, null, true), manager.getEntry(paper));
        assertEquals(new TimeExtenderManager.Entry(-10, ResourceLocation.parse("minecraft:block.note_block.bell"), "-10s", false),
                manager.getEntry(bone));
        // The ghost file names an unregistered item and yields no entry at all.
        assertNull(manager.getEntry(new ItemStack(Items.AIR)), "an unknown id is not read as air");
        assertNull(manager.getEntry(torch));
    }

    @Test
    void codeEntriesSurviveReloadsButDatapackEntriesWin() {
        manager.registerDynamic(Items.TORCH, 5, null, false);
        manager.registerDynamic(Items.PAPER, 5, null, false);
        Packs.write(pack, "t/time_extender/paper.json", "{\"item\": \"minecraft:paper\", \"seconds\": 30}");
        // After the reload the torch keeps its 5-second code entry, while the datapack's 30
        // seconds replace the paper's code entry.
        Packs.reload(manager, pack);
        assertEquals(5, manager.getEntry(torch).timeSeconds());
        assertEquals(30, manager.getEntry(paper).timeSeconds());
    }
}
