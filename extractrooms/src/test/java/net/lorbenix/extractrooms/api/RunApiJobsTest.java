/*
 * Calls ExtractroomsAPI as another mod would and listens on NeoForge's bus, with players and
 * console lines taken from the job tests. Listeners added in a test are removed in a finally
 * block, so a failing console run cannot leave them on the shared bus for later tests.
 */
package net.lorbenix.extractrooms.api;

import static net.lorbenix.extractrooms.EventJobsTest.console;
import static net.lorbenix.extractrooms.EventJobsTest.has;
import static net.lorbenix.extractrooms.EventJobsTest.printed;
import static net.lorbenix.extractrooms.run.RunJobsTest.join;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.lorbenix.extractrooms.api.ExtractroomsEvents.*;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What another mod gets: the run calls of ExtractroomsAPI and the run events on NeoForge's bus. */
class RunApiJobsTest {
    @BeforeAll
    static void start() throws Exception {
        Main.start(0L);
    }

    @Test
    void anotherModAddsTimeForTheWholeSquadPausesAndEndsARun() {
        // Kai enters first and Liv second, so Liv shares Kai's run; Moe stays out.
        ServerPlayer kai = join("Kai"), liv = join("Liv"), moe = join("Moe");
        console("as Kai /extractrooms enter", "as Liv /extractrooms enter");
        String printed = printed(() -> assertTrue(ExtractroomsAPI.addRunTime(kai, 30)));
        // The sync reaches Liv though the time was added through Kai; ticksRemaining may exceed
        // totalTicks, which stays 6000.
        has(printed, "Liv [payload] extractrooms:timer_sync TimerSyncPacket[namespace=extractrooms, ticksRemaining=7200, totalTicks=6000]");
        assertFalse(ExtractroomsAPI.addRunTime(moe, 30), "no run, no time");

        assertTrue(ExtractroomsAPI.setRunPaused(liv, true));
        console("tick 40");
        // Pausing through Liv froze Kai's shared timer for the 40 ticks, while presence ticks
        // still counted all 40.
        assertEquals(7200, ExtractroomsAPI.getRemainingRunTicks(kai));
        assertEquals(40, ExtractroomsAPI.getPresenceTicks(kai));

        assertTrue(ExtractroomsAPI.joinSquad(kai, moe));
        // Moe had no run; joining gives him the very run object Kai holds.
        assertSame(ExtractroomsAPI.getActiveRun(kai), ExtractroomsAPI.getActiveRun(moe));
        assertTrue(ExtractroomsAPI.leaveSquad(moe));

        // true ends Liv's run as an escape, which Kai is told of.
        printed = printed(() -> ExtractroomsAPI.endRun(liv, true));
        has(printed, "Kai [actionbar] Liv escaped the Backrooms.");
        has(printed, "Liv [advancement] extractrooms:escaped");
        assertNull(ExtractroomsAPI.getActiveRun(liv));
        // Kai's run is ended by console so no run is left open.
        console("as Kai /extractrooms exit");
    }

    @Test
    void runEventsReachOtherModsInOrder() {
        join("Max");
        join("Nia");
        List<String> seen = new ArrayList<>();
        Consumer<RunStartedEvent> started = e -> seen.add("started " + e.getLeader().getName().getString());
        Consumer<SquadMemberJoinedEvent> joined = e -> seen.add("joined " + e.getPlayer().getName().getString());
        Consumer<RunExpiredEvent> expired = e -> seen.add("expired " + e.getPlayer().getName().getString());
        Consumer<RunEscapedEvent> escaped = e -> seen.add("escaped " + e.getPlayer().getName().getString() + " speedrun " + e.isSpeedrun());
        NeoForge.EVENT_BUS.addListener(RunStartedEvent.class, started);
        NeoForge.EVENT_BUS.addListener(SquadMemberJoinedEvent.class, joined);
        NeoForge.EVENT_BUS.addListener(RunExpiredEvent.class, expired);
        NeoForge.EVENT_BUS.addListener(RunEscapedEvent.class, escaped);
        try {
            // Max starts the run and Nia joins it; Max exits, Nia's time is set to 0 and one tick
            // lets it expire, then Nia exits. Nia gets no started event, and her exit after expiry
            // still counts as an escape, without speedrun.
            console("as Max /extractrooms enter", "as Nia /extractrooms enter", "as Max /extractrooms exit", "as Nia /extractrooms run time set 0",
                    "tick 1", "as Nia /extractrooms exit");
        } finally {
            List.of(started, joined, expired, escaped).forEach(NeoForge.EVENT_BUS::unregister);
        }
        assertEquals(List.of("started Max", "joined Nia", "escaped Max speedrun true", "expired Nia", "escaped Nia speedrun false"), seen);
    }

    @Test
    void cancellingTheEntryAttemptKeepsThePlayerOut() {
        join("Ozzy");
        // Cancels only Ozzy's attempts, so entries by anyone else while it is registered go
        // through.
        Consumer<BackroomsEntryAttemptEvent> deny = e -> e.setCanceled(e.getPlayer().getName().getString().equals("Ozzy"));
        NeoForge.EVENT_BUS.addListener(BackroomsEntryAttemptEvent.class, deny);
        String out;
        try {
            out = console("as Ozzy /extractrooms enter", "where", "as Ozzy /extractrooms run time query");
        } finally {
            NeoForge.EVENT_BUS.unregister(deny);
        }
        has(out, "Ozzy is in minecraft:overworld");
        has(out, "Ozzy [chat] Ozzy has no active run.");
    }
}
