/*
 * Follows a run through the server's own life cycle: the timer running out, the reminder, logging
 * out and back in, death, squads forming, and leaving the backrooms by teleport. console or
 * printed captures the output, and has matches it line by line. The command tests also use join,
 * which stores the server in a static field that later steps here use to reach the player list and
 * levels.
 */
package net.lorbenix.extractrooms.run;

import static net.lorbenix.extractrooms.EventJobsTest.console;
import static net.lorbenix.extractrooms.EventJobsTest.has;
import static net.lorbenix.extractrooms.EventJobsTest.printed;
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Consumer;

import net.lorbenix.extractrooms.api.ExtractroomsAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The run's life as the server drives it: overtime, the reminder, logging out, dying, leaving by another way. */
public class RunJobsTest {
    /**
     * Set by join from a login event and null until a player has joined.
     */
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        Main.start(0L);
    }

    /** Logs a player in through the console and hands back the server's player. */
    public static ServerPlayer join(String name) {
        // When the login event fires, the listener copies the player's server into the static
        // field.
        Consumer<PlayerEvent.PlayerLoggedInEvent> grab = e -> server = ((ServerPlayer) e.getEntity()).server;
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, grab);
        console("join " + name);
        // Unregistered straight after the join, so the listener sees only this login.
        NeoForge.EVENT_BUS.unregister(grab);
        // Looks the player up by name on the captured server.
        return server.getPlayerList().getPlayerByName(name);
    }

    @Test
    void theTimerRunningOutStartsOvertimeUntilTimeIsAddedBack() {
        ServerPlayer p = join("Olga");
        // Setting the time to 0 and ticking twice lets the timer expire into overtime.
        String out = console("as Olga /extractrooms enter", "as Olga /extractrooms run time set 0", "tick 2");
        has(out, "Olga [payload] extractrooms:timer_event TimerEventPacket[namespace=extractrooms, event=EXPIRED]");
        has(out, "Olga [advancement] extractrooms:who_turned_out_the_lights");
        assertNotNull(p.getEffect(MobEffects.DARKNESS), "overtime keeps the player in darkness");

        // Adding 30s back ends overtime: the vortex advancement fires and the darkness is gone.
        has(console("as Olga /extractrooms run time add 30"), "Olga [advancement] extractrooms:vortex_manipulator");
        assertNull(p.getEffect(MobEffects.DARKNESS));
        // Running out again and then exiting awards houdini.
        has(console("as Olga /extractrooms run time set 0", "tick 1", "as Olga /extractrooms exit"), "Olga [advancement] extractrooms:houdini");
    }

    @Test
    void theReminderFiresOnceWhenTheTimerReachesItsThreshold() {
        join("Rita");
        // Sixty ticks take the timer from 61s down to 58s.
        String out = console("as Rita /extractrooms enter", "as Rita /extractrooms run time set 61", "tick 60", "as Rita /extractrooms exit");
        String reminder = "Rita [payload] extractrooms:timer_event TimerEventPacket[namespace=extractrooms, event=REMINDER]";
        has(out, reminder);
        // Equal first and last positions mean the reminder line appears only once.
        assertEquals(out.indexOf(reminder), out.lastIndexOf(reminder), "the reminder fires once");
    }

    @Test
    void loggingOutPausesTheRunAndLoggingBackInReturnsToTheSavedSpot() {
        ServerPlayer p = join("Lena");
        console("as Lena /extractrooms enter");
        BlockPos spot = p.blockPosition();
        // Removes Lena from the player list directly, as a logout, while her run is active.
        server.getPlayerList().remove(p);
        String out = console("tick 100", "join Lena", "where", "as Lena /extractrooms run time query", "as Lena /extractrooms exit");
        has(out, "Lena is in extractrooms:backrooms at " + spot);
        // The timer still shows the full 6000 ticks, 300s, so the 100 ticks offline took nothing
        // off.
        has(out, "Lena [payload] extractrooms:timer_sync TimerSyncPacket[namespace=extractrooms, ticksRemaining=6000, totalTicks=6000]");
        has(out, "Lena [chat] Lena: 300s remaining.");
    }

    @Test
    void dyingInTheBackroomsLosesTheRunAndTellsTheSquad() {
        join("Dora");
        ServerPlayer finn = join("Finn");
        console("as Dora /extractrooms enter", "as Finn /extractrooms enter");
        // 1000 generic damage kills Finn; printed captures the messages his death sends.
        String out = printed(() -> finn.hurt(finn.damageSources().generic(), 1000));
        has(out, "Dora [actionbar] Finn was lost in the Backrooms.");
        assertFalse(out.contains("Finn [advancement] extractrooms:escaped"), out);
        // Respawns Finn so the next console query acts on a living player.
        server.getPlayerList().respawn(finn, false, Entity.RemovalReason.KILLED);
        has(console("as Finn /extractrooms run time query", "as Dora /extractrooms exit"), "Finn [chat] Finn has no active run.");
    }

    @Test
    void playersLeftInTheBackroomsWithoutARunFormASquadWhenNear() {
        ServerPlayer ugo = join("Ugo"), vic = join("Vic");
        console("as Ugo /extractrooms enter", "as Vic /extractrooms enter");
        // Both leave their squads while still in the backrooms, so neither is in a squad before
        // the tick.
        ExtractroomsAPI.leaveSquad(ugo);
        ExtractroomsAPI.leaveSquad(vic);
        has(console("tick 20"), "Ugo [actionbar] Vic is nearby — you formed an Escape Party.");
        assertNotNull(ExtractroomsAPI.getActiveRun(ugo));
        // Being near each other puts both players into one shared run object.
        assertSame(ExtractroomsAPI.getActiveRun(ugo), ExtractroomsAPI.getActiveRun(vic));
        console("as Ugo /extractrooms exit", "as Vic /extractrooms exit");
    }

    @Test
    void leavingTheBackroomsToAnotherDimensionIsAnEscapeInPlace() {
        ServerPlayer p = join("Cleo");
        console("as Cleo /extractrooms enter");
        // Teleporting straight to the overworld, not through an exit, still counts as an escape.
        String out = printed(() -> p.teleportTo(server.getLevel(Level.OVERWORLD), 100.5, -60, 100.5, 0, 0));
        has(out, "Cleo [advancement] extractrooms:escaped");
        out = console("where", "as Cleo /extractrooms run time query");
        // The escape leaves Cleo where she landed, at the block of 100.5, -60, 100.5.
        has(out, "Cleo is in minecraft:overworld at [100, -60, 100]");
        has(out, "Cleo [chat] Cleo has no active run.");
    }
}
