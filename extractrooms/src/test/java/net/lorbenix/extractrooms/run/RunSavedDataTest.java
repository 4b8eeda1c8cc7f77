/*
 * Tests that squad run state and the run manager survive a save and load, and that squad rules
 * hold in memory. The first test checks membership, time bonuses and former members on a fresh
 * state. The second and third check the NBT layout that SquadRunState.save writes and load reads,
 * including a tag that holds only a squad id. The last test hand-builds a RunManager save around
 * the squad() fixture. It checks that every member finds the same run and that presence ticks come
 * back unchanged.
 */
package net.lorbenix.extractrooms.run;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.UUID;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class RunSavedDataTest {
    /**
     * JUnit makes a new instance for each test method by default, so every test gets fresh random
     * ids.
     */
    final UUID squadId = UUID.randomUUID(), leader = UUID.randomUUID(), friend = UUID.randomUUID(), gone = UUID.randomUUID();
    final BlockPos home = new BlockPos(10, 64, -20);

    /**
     * The fixture has the leader plus a friend whose return dimension is the backrooms key. It
     * also has "gone", who is added and then removed so that they become a former member. The
     * timer is set to -150 ticks, which stands for overtime, and the squad is marked as in a hunt.
     */
    SquadRunState squad() {
        SquadRunState s = new SquadRunState(squadId, leader, Level.OVERWORLD, home, Level.OVERWORLD, new BlockPos(0, 70, 0), new BlockPos(8, 61, 8));
        s.addMember(friend, Extractrooms.BACKROOMS_LEVEL_KEY, BlockPos.ZERO);
        s.addMember(gone, Level.OVERWORLD, BlockPos.ZERO);
        s.removeMember(gone);
        s.setBackroomsPos(friend, new BlockPos(-5, 61, 3));
        s.setTicksRemaining(-150);
        s.setInHunt(true);
        return s;
    }

    @Test
    void membersBonusesAndFormerMembersFollowTheSquadRules() {
        SquadRunState s = new SquadRunState(squadId, leader, Level.OVERWORLD, home, Level.OVERWORLD, home, home);
        // Both values come from the loaded config, so the test holds whatever the config defaults
        // are.
        int total = Config.RUN_TIMER_TICKS.get(), bonus = Config.SQUAD_BONUS_TICKS_PER_MEMBER.get();
        s.addMember(friend, Level.OVERWORLD, home);
        // Adding one member puts the bonus on the countdown only. For example, if total is T and
        // bonus is B, the countdown becomes T+B while getTotalTicks stays T.
        assertEquals(total + bonus, s.getTicksRemaining());
        assertEquals(total, s.getTotalTicks(), "the bonus extends the countdown, not the total");
        s.removeMember(friend);
        assertTrue(s.isFormerMember(friend));
        // A member who leaves loses their return position.
        assertNull(s.getReturnPosition(friend));
        s.setBackroomsPos(friend, home);
        assertEquals(Set.of(leader), s.getMemberIds(), "a position update never re-adds a member who left");
        // Adding the member again clears their former-member status.
        s.addMember(friend, Level.OVERWORLD, home);
        assertFalse(s.isFormerMember(friend));
    }

    @Test
    void squadStateRoundTripsThroughItsNbtLayout() {
        CompoundTag tag = squad().save();
        assertEquals(squadId, tag.getUUID("SquadId"));
        assertEquals(-150, tag.getInt("TicksRemaining"), "overtime is saved as negative ticks");
        assertTrue(tag.getBoolean("InHunt"));
        // Flags are written only when they are true, so a false flag has no key at all.
        assertFalse(tag.contains("Paused") || tag.contains("ReminderFired") || tag.contains("Endless"), "false flags are left out");
        ListTag members = tag.getList("Members", Tag.TAG_COMPOUND);
        // The list has two entries, leader and friend; "gone" is stored under FormerMembers
        // instead. The leader comes first because the leader was added first.
        assertEquals(2, members.size());
        CompoundTag first = members.getCompound(0);
        assertEquals(leader, first.getUUID("Id"));
        assertEquals(home.asLong(), first.getLong("ReturnPos"));
        // The leader never had a backrooms position set, so the key is absent rather than zero.
        assertFalse(first.contains("BackroomsPos"));
        assertEquals(gone, tag.getList("FormerMembers", Tag.TAG_COMPOUND).getCompound(0).getUUID("Id"));

        SquadRunState back = SquadRunState.load(tag);
        // Saving the loaded state gives back the same tag, which means the layout loses nothing.
        assertEquals(tag, back.save());
        // assertSame checks identity rather than equality, because loading must return the shared
        // key objects.
        assertSame(Extractrooms.BACKROOMS_LEVEL_KEY, back.getReturnDimension(friend), "keys are interned: the mod compares dimensions with ==");
        assertSame(Level.OVERWORLD, back.getEntryDimension());
        assertEquals(new BlockPos(-5, 61, 3), back.getBackroomsPos(friend));
        assertEquals(new BlockPos(8, 61, 8), back.getSpawnPosInBackrooms());
        assertTrue(back.isFormerMember(gone));
    }

    @Test
    void aSquadSavedWithoutTimesGetsTheConfiguredRun() {
        // The tag holds only a squad id, with no times, members or dimensions.
        CompoundTag tag = new CompoundTag();
        tag.putUUID("SquadId", squadId);
        SquadRunState s = SquadRunState.load(tag);
        assertEquals(Config.RUN_TIMER_TICKS.get(), s.getTotalTicks());
        assertTrue(s.getMemberIds().isEmpty());
        assertNull(s.getEntryDimension());
    }

    @Test
    void runManagerRestoresEverySquadByMemberAndThePresenceTicks() {
        // This hand-builds the manager's save layout: a Squads list, and a PresenceTicks compound
        // keyed by the UUID string.
        CompoundTag saved = new CompoundTag();
        ListTag squads = new ListTag();
        squads.add(squad().save());
        saved.put("Squads", squads);
        CompoundTag presence = new CompoundTag();
        presence.putInt(friend.toString(), 24_000);
        saved.put("PresenceTicks", presence);

        RunManager manager = RunManager.load(saved, null);
        // The leader and the friend both map to one SquadRunState object.
        assertSame(manager.getRun(leader), manager.getRun(friend));
        assertEquals(squadId, manager.getRun(friend).getSquadId());
        assertNull(manager.getRun(gone), "former members are not in the run");
        assertEquals(24_000, manager.getPresenceTicks(friend));
        // A player with no PresenceTicks entry reads as 0.
        assertEquals(0, manager.getPresenceTicks(leader));
        // Saving into an empty tag reproduces exactly what was loaded.
        assertEquals(saved, manager.save(new CompoundTag(), null));
    }
}
