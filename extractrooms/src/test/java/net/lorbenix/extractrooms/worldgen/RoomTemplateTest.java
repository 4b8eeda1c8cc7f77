/*
 * Checks that the extractrooms RoomTemplate wrapper reads its type, time bonus and mode flags from
 * the library template's extra JSON, and falls back to defaults when the JSON is empty. It also
 * checks that RoomTemplateManager.weightedPick picks in proportion to weight, skips weight-0
 * templates when others weigh something, and returns the first template when all weigh 0.
 */
package net.lorbenix.extractrooms.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class RoomTemplateTest {
    /**
     * This wraps a library template with the given type, weight and JSON. The other constructor
     * arguments are fixed, so every template shares the cluster and height settings that the
     * checks on plain rely on.
     */
    static RoomTemplate from(String type, String extra, int weight) {
        JsonObject json = JsonParser.parseString(extra).getAsJsonObject();
        return RoomTemplate.from(new net.lorbenix.milkywaylib.worldgen.RoomTemplate(ResourceLocation.parse("extractrooms:backrooms_room/r" + weight),
                weight, type, json, List.of(), Map.of(), Map.of(), -1, 1, 2, true, false));
    }

    @Test
    void backroomsFieldsComeFromTheExtraJson() {
        // With empty JSON, every backrooms field takes its default.
        RoomTemplate plain = from("standard", "{}", 1);
        assertEquals(BackroomsRoomType.STANDARD, plain.type());
        assertEquals(0, plain.timeBonusSeconds());
        assertEquals(RoomTemplate.TimeBonusMode.SQUAD, plain.timeBonusMode());
        assertTrue(plain.matchesMode(true) && plain.matchesMode(false));
        assertTrue(plain.matchesClusterSize(2) && !plain.matchesClusterSize(3));
        assertFalse(plain.matchesHeight(false), "allow_standard false");

        RoomTemplate exit = from("exit", "{\"time_bonus_seconds\": 45, \"time_bonus_mode\": \"PER_PLAYER\", \"endless_mode\": false}", 1);
        assertEquals(BackroomsRoomType.EXIT, exit.type());
        assertEquals(45, exit.timeBonusSeconds());
        assertEquals(RoomTemplate.TimeBonusMode.PER_PLAYER, exit.timeBonusMode());
        assertFalse(exit.matchesMode(true));
        assertTrue(exit.matchesMode(false));

        // Setting endless_mode_only is enough for the template to match endless mode only.
        RoomTemplate endlessOnly = from("standard", "{\"endless_mode\": false, \"endless_mode_only\": true}", 1);
        assertTrue(endlessOnly.matchesMode(true), "endless_mode_only wins over endless_mode");
        assertFalse(endlessOnly.matchesMode(false));
    }

    @Test
    void weightedPickFollowsWeightsAndTakesTheFirstWhenAllWeighNothing() {
        RoomTemplateManager m = RoomTemplateManager.INSTANCE;
        RoomTemplate none = from("standard", "{}", 0), light = from("standard", "{}", 1), heavy = from("standard", "{}", 3);
        // Both templates weigh 0, and the first one in the list comes back by identity.
        assertSame(none, m.weightedPick(List.of(none, from("standard", "{}", 0)), RandomSource.create(1)));
        RandomSource rand = RandomSource.create(5);
        int heavies = 0;
        // The random is seeded, so the 4000 draws come out the same on every run.
        for (int i = 0; i < 4000; i++) {
            RoomTemplate t = m.weightedPick(List.of(none, light, heavy), rand);
            assertNotSame(none, t);
            if (t == heavy) heavies++;
        }
        // heavy is 3 of a total weight of 4, which is 0.75. The tolerance allows 2880 to 3120
        // heavy picks out of 4000.
        assertEquals(0.75, heavies / 4000.0, 0.03);
    }
}
