package net.lorbenix.extractrooms;

import static net.lorbenix.extractrooms.EventJobsTest.console;
import static net.lorbenix.extractrooms.EventJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod run by the start: console lines in, printed lines out. Each test uses its own players and ends their runs. */
class StartTest {
    @BeforeAll
    static void start() throws Exception {
        Main.start(0L);
    }

    @Test
    void enterPutsThePlayerInTheBackroomsOnARun() {
        String out = console("join Ada", "as Ada /extractrooms enter", "where", "as Ada /extractrooms run time query", "as Ada /extractrooms exit");
        assertTrue(out.matches("(?s).*Ada is in extractrooms:backrooms at .* on extractrooms:[a-z_]+, chunks by BackroomsChunkGenerator.*"), out);
        has(out, "Ada [chat] Ada: 300s remaining.");
    }

    @Test
    void timerCountsDownAndSyncs() {
        // Entry points are random; one may be next to a mob, and the run must outlast 200 ticks.
        net.lorbenix.extractrooms.run.RunJobsTest.join("Tim").getAbilities().invulnerable = true;
        String out = console("as Tim /extractrooms enter", "as Tim /extractrooms run time query", "tick 200",
                "as Tim /extractrooms run time query", "as Tim /extractrooms exit");
        has(out, "Tim [chat] Tim: 300s remaining.");
        // synced every 20 ticks, in step with the server's tick count: the last of the 200 ticks' syncs is 5800..5819
        assertTrue(out.matches("(?s).*Tim \\[payload\\] extractrooms:timer_sync TimerSyncPacket\\[namespace=extractrooms, ticksRemaining=58[01]\\d, totalTicks=6000].*"), out);
        has(out, "Tim [chat] Tim: 290s remaining.");
    }

    @Test
    void exitReturnsThePlayerWithTheEscapeAdvancements() {
        String out = console("join Eve", "as Eve /extractrooms enter", "as Eve /extractrooms exit", "where");
        has(out, "Eve [advancement] extractrooms:escaped");
        has(out, "Eve is in minecraft:overworld");
    }

    @Test
    void secondPlayerEnteringNextToTheFirstFormsASquad() {
        String out = console("join Bob", "join Alice", "as Bob /extractrooms enter", "as Alice /extractrooms enter",
                "as Alice /extractrooms exit", "as Bob /extractrooms exit");
        has(out, "Bob [actionbar] Alice joined your Escape Party.");
        has(out, "Alice [payload] extractrooms:squad_sync SquadSyncPacket[namespace=extractrooms, memberIds=[");
    }

    @Test
    void locateAndReloadAnswer() {
        String out = console("join Lou", "as Lou /extractrooms enter", "as Lou /locate backrooms_room extractrooms:backrooms_room/break_room",
                "as Lou /extractrooms reload", "as Lou /extractrooms exit");
        has(out, "Lou [chat] The nearest extractrooms:backrooms_room/break_room is at [");
        has(out, "Lou [chat] Extractrooms datapack data reloaded (");
    }

    @Test
    void badCommandsGetTheDispatchersErrors() {
        String out = console("/extractrooms run time set -5", "/extractrooms nonsense", "/extractrooms run time query");
        has(out, "Steve [chat] Integer must not be less than 0, found -5");
        has(out, "Steve [chat] Incorrect argument for command");
        has(out, "Steve [chat] Steve has no active run.");
    }

    @Test
    void craftingRecoloursAPaintersTapeWithOneDyeOnly() {
        ServerPlayer cam = EventJobsTest.join("Cam", false);
        Item red = ModItems.DYED_PAINTERS_TAPES.get(DyeColor.RED).get(), blue = ModItems.DYED_PAINTERS_TAPES.get(DyeColor.BLUE).get();
        cam.getInventory().add(new ItemStack(red, 2));
        cam.getInventory().add(new ItemStack(DyeItem.byColor(DyeColor.BLUE), 2));
        cam.getInventory().add(new ItemStack(DyeItem.byColor(DyeColor.GREEN)));
        String out = console("as Cam craft extractrooms:red_painters_tape blue_dye", "as Cam craft blue_dye extractrooms:red_painters_tape green_dye");
        has(out, "Cam [craft] extractrooms:painters_tape_recolor gives 1 extractrooms:blue_painters_tape");
        has(out, "Cam [craft] nothing matches");
        assertEquals(1, count(cam, blue));
        assertEquals(1, count(cam, red), "the failed craft gives its items back");
        assertEquals(1, count(cam, DyeItem.byColor(DyeColor.BLUE)));
    }

    private static int count(ServerPlayer p, Item item) {
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }
}
