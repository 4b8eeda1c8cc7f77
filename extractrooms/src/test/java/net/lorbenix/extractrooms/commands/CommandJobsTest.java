/*
 * Runs the mod's admin and dev commands through the shared console harness, then checks the chat,
 * payload and advancement lines it prints and the blocks and items the commands leave. Chat gives
 * times in seconds and payloads give them in ticks, at 20 ticks a second: 100s shows as
 * ticksRemaining=2000 and the full 300s run as totalTicks=6000.
 */
package net.lorbenix.extractrooms.commands;

import static net.lorbenix.extractrooms.EventJobsTest.console;
import static net.lorbenix.extractrooms.EventJobsTest.has;
import static net.lorbenix.extractrooms.EventJobsTest.printed;
import static net.lorbenix.extractrooms.run.RunJobsTest.join;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StructureBlock;
import net.minecraft.world.level.block.state.properties.StructureMode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The admin's /extractrooms run and dev commands, on their own run and on another player's. */
class CommandJobsTest {
    @BeforeAll
    static void start() throws Exception {
        // Starts the shared server once for the class; the tests then reach it only through
        // console lines and player lookups.
        Main.start(0L);
    }

    @Test
    void anAdminSetsAddsResetsAndEndsAnotherPlayersRun() {
        join("Gus");
        join("Hal");
        // Hal adds "for Gus" to each run command, so it acts on Gus's run and not on the caller's
        // own; the final where reports Gus's dimension once the run has ended.
        String out = console("as Gus /extractrooms enter", "as Hal /extractrooms run time set 100 for Gus", "as Hal /extractrooms run time add -30 for Gus",
                "as Hal /extractrooms run time query for Gus", "as Hal /extractrooms run reset for Gus", "as Hal /extractrooms run time query for Gus",
                "as Hal /extractrooms run end for Gus", "where");
        has(out, "Hal [chat] Set Gus's run time to 100s.");
        has(out, "Gus [payload] extractrooms:timer_sync TimerSyncPacket[namespace=extractrooms, ticksRemaining=2000, totalTicks=6000]");
        // Setting 100s and then adding -30s leaves 70s, which the next query repeats.
        has(out, "Hal [chat] Added -30s to Gus's run. Now: 70s.");
        has(out, "Hal [chat] Gus: 70s remaining.");
        has(out, "Hal [chat] Reset Gus's run timer.");
        // Reset restores the full 300s, not the 100s set earlier.
        has(out, "Hal [chat] Gus: 300s remaining.");
        has(out, "Hal [chat] Ended Gus's run.");
        has(out, "Gus [advancement] extractrooms:escaped");
        has(out, "Gus is in minecraft:overworld");
    }

    @Test
    void pauseStopsAndResumesTheCallersOwnTimer() {
        join("Ivy");
        // The same pause command pauses and then resumes the timer: 40 ticks while paused leave
        // 300s, and the 40 ticks after resuming take 2s off, giving 298s.
        String out = console("as Ivy /extractrooms enter", "as Ivy /extractrooms run pause", "tick 40", "as Ivy /extractrooms run time query",
                "as Ivy /extractrooms run pause", "tick 40", "as Ivy /extractrooms run time query", "as Ivy /extractrooms run end");
        has(out, "Ivy [chat] Paused Ivy's run timer.");
        has(out, "Ivy [chat] Ivy: 300s remaining (paused).");
        has(out, "Ivy [chat] Resumed Ivy's run timer.");
        has(out, "Ivy [chat] Ivy: 298s remaining.");
        has(out, "Ivy [chat] Ended Ivy's run.");
    }

    @Test
    void devCommandsGiveTheLobbyChestTheReminderAndARoomTemplateBlock() {
        ServerPlayer p = join("Dev");
        // Moves Dev to a fixed spot so the template helper lands on a known block, the one at his
        // feet.
        p.teleportTo(p.serverLevel(), 40.5, -60, 40.5, 0, 0);
        BlockPos feet = p.blockPosition();
        String out = console("as Dev /extractrooms dev chest", "as Dev /extractrooms dev reminder", "as Dev /extractrooms dev template");
        has(out, "Dev [chat] Given lobby chest.");
        ItemStack chest = p.getInventory().items.stream().filter(s -> s.is(Items.CHEST)).findFirst().orElseThrow();
        assertEquals("extractrooms:chests/lobby_chest", chest.get(DataComponents.CONTAINER_LOOT).lootTable().location().toString());
        has(out, "Dev [payload] extractrooms:timer_event TimerEventPacket[namespace=extractrooms, event=REMINDER]");
        has(out, "Dev [chat] Room template helper placed (14 x 9 x 14 interior).");
        // The helper is a structure block in save mode whose saved tag names the template and has
        // an x size of 14, matching the interior given in chat.
        assertEquals(StructureMode.SAVE, p.level().getBlockState(feet).getValue(StructureBlock.MODE));
        CompoundTag box = p.level().getBlockEntity(feet).saveWithoutMetadata(null);
        assertEquals("extractrooms:backrooms_room/my_room", box.getString("name"));
        assertEquals(14, box.getInt("sizeX"));
        // Clears the structure block so it does not stay in the shared world for later tests.
        p.level().setBlockAndUpdate(feet, Blocks.AIR.defaultBlockState());
    }
}
