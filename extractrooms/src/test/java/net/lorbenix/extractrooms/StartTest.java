/*
 * Drives a started server through console lines, then checks the printed text and, where the text
 * cannot show it, the live player, inventory, block and entity state. The console, has, join and
 * exit helpers come from EventJobsTest by static import, and has only checks that a line occurs
 * somewhere in the output. One test instead hands ChildStart a fresh directory holding its own
 * data pack and config file.
 */
package net.lorbenix.extractrooms;

import static net.lorbenix.extractrooms.EventJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.lorbenix.extractrooms.api.ExtractroomsAPI;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlock;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlock;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod run by the start: console lines in (commands and what players do), printed lines out. Each test uses its own players and ends their runs. */
class StartTest {
    /**
     * Runs once before the tests of this class; every console line below needs the started server.
     */
    @BeforeAll
    static void start() throws Exception {
        Main.start(0L);
    }

    @Test
    void enterPutsThePlayerInTheBackroomsOnARun() {
        String out = console("join Ada", "as Ada /extractrooms enter", "where", "as Ada /extractrooms run time query", "as Ada /extractrooms exit");
        // (?s) lets . cross line breaks, so the line may sit anywhere in the output; the id after
        // "on" is only held to lower-case letters and underscores, so its value is left open.
        assertTrue(out.matches("(?s).*Ada is in extractrooms:backrooms at .* on extractrooms:[a-z_]+, chunks by BackroomsChunkGenerator.*"), out);
        // 300 s is 6000 ticks at 20 a second, the totalTicks the timer sync packet reports.
        has(out, "Ada [chat] Ada: 300s remaining.");
    }

    @Test
    void timerCountsDownAndSyncs() {
        // Entry points are random; one may be next to a mob, and the run must outlast 200 ticks.
        net.lorbenix.extractrooms.run.RunJobsTest.join("Tim").getAbilities().invulnerable = true;
        // The two queries bracket 200 ticks: 6000 − 200 = 5800 ticks left, which the second query
        // reports as 290 s.
        String out = console("as Tim /extractrooms enter", "as Tim /extractrooms run time query", "tick 200",
                "as Tim /extractrooms run time query", "as Tim /extractrooms exit");
        has(out, "Tim [chat] Tim: 300s remaining.");
        // synced every 20 ticks, in step with the server's tick count: the last of the 200 ticks' syncs is 5800..5819
        assertTrue(out.matches("(?s).*Tim \\[payload\\] extractrooms:timer_sync TimerSyncPacket\\[namespace=extractrooms, ticksRemaining=58[01]\\d, totalTicks=6000].*"), out);
        has(out, "Tim [chat] Tim: 290s remaining.");
    }

    @Test
    void exitReturnsThePlayerWithTheEscapeAdvancements() {
        // where comes after exit, so it reports the level Eve was sent back to.
        String out = console("join Eve", "as Eve /extractrooms enter", "as Eve /extractrooms exit", "where");
        has(out, "Eve [advancement] extractrooms:escaped");
        has(out, "Eve is in minecraft:overworld");
    }

    @Test
    void secondPlayerEnteringNextToTheFirstFormsASquad() {
        // Bob enters first, so Alice's enter is the one that joins a squad; the two exits end both
        // runs.
        String out = console("join Bob", "join Alice", "as Bob /extractrooms enter", "as Alice /extractrooms enter",
                "as Alice /extractrooms exit", "as Bob /extractrooms exit");
        has(out, "Bob [actionbar] Alice joined your Escape Party.");
        // Only the start of the member list is matched, since the ids are not fixed.
        has(out, "Alice [payload] extractrooms:squad_sync SquadSyncPacket[namespace=extractrooms, memberIds=[");
    }

    @Test
    void locateAndReloadAnswer() {
        // Lou enters first so /locate answers from his Backrooms position, and reload runs as him
        // so its reply lands in his chat.
        String out = console("join Lou", "as Lou /extractrooms enter", "as Lou /locate backrooms_room extractrooms:backrooms_room/break_room",
                "as Lou /extractrooms reload", "as Lou /extractrooms exit");
        // Coordinates and the reload summary vary, so both lines are matched only up to their
        // opening bracket.
        has(out, "Lou [chat] The nearest extractrooms:backrooms_room/break_room is at [");
        has(out, "Lou [chat] Extractrooms datapack data reloaded (");
    }

    @Test
    void aWorldDataPackWithTheEndlessDimensionMakesAnEndlessWorldAndTheConfigFileIsRead(@TempDir Path dir) throws Exception {
        // Lays out world/datapacks/endless in the temporary directory: the pack's metadata and the
        // mod's own backrooms dimension JSON copied as backrooms_endless, so the pack adds a
        // second dimension built the same way.
        Path pack = dir.resolve("world/datapacks/endless"), dimension = pack.resolve("data/extractrooms/dimension");
        Files.createDirectories(dimension);
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 48, \"description\": \"Endless Backrooms\"}}");
        Files.copy(StartTest.class.getResourceAsStream("/data/extractrooms/dimension/backrooms.json"), dimension.resolve("backrooms_endless.json"));
        Files.createDirectories(dir.resolve("config"));
        // Turns on debugLogging in the common config; the EventHandlers login line checked below
        // is how the test sees this file was read.
        Files.writeString(dir.resolve("config/extractrooms-common.toml"), "[debug]\n\tdebugLogging = true\n");
        // ChildStart.run gets the directory, the main class name and two console lines, and its
        // output is what the checks read; Steve is present there without any join line.
        String out = ChildStart.run(dir, "net.minecraft.server.Main", "where", "stop");
        has(out, "levels [minecraft:overworld, extractrooms:backrooms, extractrooms:backrooms_endless]");
        // With the endless dimension present, Steve is reported in it rather than in the overworld
        // or extractrooms:backrooms.
        has(out, "Steve is in extractrooms:backrooms_endless");
        has(out, "[EventHandlers] Player Steve logged in (dim: minecraft:overworld).");
    }

    @Test
    void badCommandsGetTheDispatchersErrors() {
        // Lines without an as prefix are answered in Steve's chat: -5 fails the integer argument's
        // lower bound of 0, nonsense matches no subcommand, and the query fails because Steve
        // never entered.
        String out = console("/extractrooms run time set -5", "/extractrooms nonsense", "/extractrooms run time query");
        has(out, "Steve [chat] Integer must not be less than 0, found -5");
        has(out, "Steve [chat] Incorrect argument for command");
        has(out, "Steve [chat] Steve has no active run.");
    }

    @Test
    void craftingRecoloursAPaintersTapeWithOneDyeOnly() {
        // Cam is kept so the inventory can be counted after the craft lines.
        ServerPlayer cam = join("Cam", false);
        Item red = ModItems.DYED_PAINTERS_TAPES.get(DyeColor.RED).get(), blue = ModItems.DYED_PAINTERS_TAPES.get(DyeColor.BLUE).get();
        // Gives 2 red tapes, 2 blue dyes and 1 green dye. The first craft uses one tape and one
        // blue dye, leaving 1 red, 1 blue dye and 1 blue tape; the second has a second dye,
        // matches nothing and hands its items back, so every count below stays at 1.
        String out = console("as Cam /give Cam extractrooms:red_painters_tape 2", "as Cam /give Cam blue_dye 2", "as Cam /give Cam green_dye",
                "as Cam craft extractrooms:red_painters_tape blue_dye", "as Cam craft blue_dye extractrooms:red_painters_tape green_dye");
        has(out, "Cam [craft] extractrooms:painters_tape_recolor gives 1 extractrooms:blue_painters_tape");
        has(out, "Cam [craft] nothing matches");
        assertEquals(1, count(cam, blue));
        assertEquals(1, count(cam, red), "the failed craft gives its items back");
        assertEquals(1, count(cam, DyeItem.byColor(DyeColor.BLUE)));
    }

    /**
     * Sums stack sizes over the main inventory list, so an item split across stacks is counted in
     * full; armour and offhand are not looked at.
     */
    private static int count(ServerPlayer p, Item item) {
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** An item's name as printed (the mod's language, or the key where it has none). */
    private static String name(Item item) { return item.getDefaultInstance().getHoverName().getString(); }

    @Test
    void aPlacedLobbyChestShowsWhatItRolledWhenOpened() {
        join("Lola", false);
        // The first use places what dev chest gave Lola on the block below x + 1, and the empty
        // inv listing shows it left her hand; the last use opens it where it now stands.
        String out = console("as Lola /extractrooms dev chest", "as Lola use ~1 ~-1 ~", "as Lola inv", "as Lola use ~1 ~ ~");
        assertFalse(out.contains("Lola [inv]"), "the chest was placed");
        // The container line must list at least one stack as name x count and end there, so an
        // empty chest fails the match.
        assertTrue(out.matches("(?s).*Lola \\[container] Chest: [^\\n]+ x\\d+\\n.*"), out);
        has(out, "Lola [advancement] extractrooms:opened_chest");
    }

    @Test
    void aFilingCabinetOpensAndOnlyInTheOfficeIsStealingFromWork() {
        ServerPlayer p = join("Fil", false);
        String out = console("as Fil /setblock ~1 ~ ~ extractrooms:filing_cabinet", "as Fil use ~1 ~ ~");
        // The title is built from the translation key, so the check holds with or without a
        // language entry.
        has(out, "Fil [container] " + Component.translatable("container.extractrooms.filing_cabinet").getString() + ":");
        // At the overworld spawn the cabinet opens but grants no advancement.
        assertFalse(out.contains("stealing_from_work"), "not outside the office");
        console("as Fil /extractrooms enter");
        ServerLevel level = p.serverLevel();
        // Scans chunk columns east along z = 0 until the maze for this level's seed makes one an
        // office, then stands Fil in its middle at y 61: cx = 3 gives x = 3 × 16 + 8.5 = 56.5.
        int cx = 0;
        while (!BackroomsChunkGenerator.isOfficeBiome(BackroomsChunkGenerator.mazePosRandFor(level.getSeed()), cx, 0)) cx++;
        p.teleportTo(level, cx * 16 + 8.5, 61, 8.5, 0, 0);
        has(console("as Fil /setblock ~1 ~ ~ extractrooms:filing_cabinet", "as Fil use ~1 ~ ~"), "Fil [advancement] extractrooms:stealing_from_work");
        // ~1 on the setblock line is one block toward positive x, which is east of Fil.
        BlockPos cabinet = p.blockPosition().east();
        assertTrue(level.getBlockState(cabinet).getValue(FilingCabinetBlock.OPEN));
        exit(p);
        p.server.getPlayerList().remove(p); // gone with the drawer still open
        console("tick 5");
        assertFalse(level.getBlockState(cabinet).getValue(FilingCabinetBlock.OPEN), "the drawer shuts once nobody has it open");
    }

    @Test
    void theWaterCoolerTakesAndGivesBucketsAndFillsBottles() {
        join("Wally", false);
        // The gives fill slots 0, 1 and 2 in order, as the inv lines below show for 1 and 2:
        // cooler, almond water bucket, glass bottle. The cooler is placed on the block below x +
        // 1, the bucket is used one block higher, then the bottle is selected.
        console("as Wally /give Wally extractrooms:water_cooler", "as Wally /give Wally extractrooms:almond_water_bucket", "as Wally /give Wally minecraft:glass_bottle",
                "as Wally use ~1 ~-1 ~", "as Wally hold 1", "as Wally use ~1 ~1 ~", "as Wally hold 2");
        String out = console("as Wally use ~1 ~ ~", "as Wally inv");
        has(out, "Wally [inv] 1: Bucket x1"); // the bucket emptied into the bottle on top
        has(out, "Wally [inv] 2: " + name(ModItems.ALMOND_WATER_BOTTLE.get()) + " x1");
        // Slot 2 now holds the almond water bottle: using it pours it back, leaving a glass
        // bottle, and the empty bucket in slot 1 then takes the cooler's water.
        out = console("as Wally use ~1 ~ ~", "as Wally hold 1", "as Wally use ~1 ~ ~", "as Wally inv");
        has(out, "Wally [inv] 2: Glass Bottle x1"); // poured back
        has(out, "Wally [inv] 1: " + name(ModFluids.ALMOND_WATER.bucket().get()) + " x1");
        has(console("as Wally hold 2", "as Wally use ~1 ~ ~", "as Wally inv"), "Wally [inv] 2: Glass Bottle x1"); // empty now
    }

    @Test
    void aFedRespawnUnitSetsTheSpawnAndTheDeadRespawnThereIntoANewRun() {
        ServerPlayer p = join("Rhea", true);
        // The unit goes one block north, which is z − 1, matching the ~ ~ ~-1 on every line below.
        BlockPos unit = p.blockPosition().north();
        List<String> lines = new ArrayList<>(List.of("/setblock ~ ~ ~-1 extractrooms:liminal_respawn_unit", "/give Rhea minecraft:paper 2", "hold 0", "use ~ ~ ~-1"));
        // The two papers take slot 0 and the seven items slots 1 to 7 in list order, going by the
        // hold lines below; slot 8 gets nothing.
        for (String item : List.of("bone", "leather", "iron_ingot", "clock", "bucket", "torch", "slime_ball")) lines.add("/give Rhea minecraft:" + item);
        lines.add("use ~ ~ ~-1"); // the paper again: eaten recently
        // Uses each of the seven items on the unit in turn, then slot 8, before Rhea is killed and
        // the query shows whether she woke into a new run.
        for (int slot = 1; slot < 8; slot++) lines.addAll(List.of("hold " + slot, "use ~ ~ ~-1"));
        lines.addAll(List.of("hold 8", "use ~ ~ ~-1", "/kill Rhea", "/extractrooms run time query"));
        // Every line is sent as Rhea, the prefix added here.
        String out = console(lines.stream().map(l -> "as Rhea " + l).toArray(String[]::new));
        // The reject payload is matched up to its position only, without naming which use caused
        // it.
        has(out, "Rhea [payload] extractrooms:respawn_unit_reject RespawnUnitRejectPacket[pos=" + unit);
        has(out, "Rhea [chat] Respawn point set");
        has(out, "Rhea [chat] Killed Rhea");
        has(out, "Rhea [chat] Rhea: 300s remaining.");
        // Rhea respawns on top of the unit, not at the world spawn.
        assertEquals(unit.above(), p.blockPosition());
        assertEquals(0, p.serverLevel().getBlockState(unit).getValue(LiminalRespawnUnitBlock.CHARGE), "the respawn spent the charge");
        exit(p);
        p.server.getPlayerList().remove(p); // the new run's return point is in the Backrooms: leave no one behind there
    }

    @Test
    void drinkingAlmondWaterDuringARunAddsTimeAndFiveDrinksAcheTheStomach() {
        ServerPlayer p = join("Thirsty", true);
        p.getAbilities().invulnerable = true; // a drink may hurt, and entry points are random: one may be next to a mob
        console("as Thirsty /give Thirsty extractrooms:almond_water_bottle 5");
        // The remaining time is read around the four drinks: 32 ticks spent and 200 gained per
        // drink gives before − 128 + 800 = before + 672.
        int before = ExtractroomsAPI.getRemainingRunTicks(p);
        String out = console("as Thirsty use", "as Thirsty use", "as Thirsty use", "as Thirsty use");
        assertEquals(before - 4 * 32 + 4 * 10 * 20, ExtractroomsAPI.getRemainingRunTicks(p), "10 s a drink, 32 ticks spent drinking each");
        has(out, "Thirsty [advancement] extractrooms:organic");
        assertFalse(out.contains("stomach_ache"), "four drinks are fine");
        // The fifth of the five given bottles brings the ache and leaves only the glass bottle in
        // hand.
        has(console("as Thirsty use"), "Thirsty [advancement] extractrooms:stomach_ache");
        assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE));
        exit(p);
    }

    @Test
    void aGapingHitByAPlayerTurnsOnThem() {
        ServerPlayer p = join("Gabe", false);
        String out = console("as Gabe /summon extractrooms:gaping ~2 ~ ~", "as Gabe attack extractrooms:gaping");
        // A box three blocks out from Gabe's block reaches the gaping summoned two blocks east;
        // the first match is taken.
        GapingEntity gaping = p.serverLevel().getEntitiesOfClass(GapingEntity.class, new AABB(p.blockPosition()).inflate(3), e -> true).get(0);
        has(out, "Gabe [chat] Summoned new " + gaping.getDisplayName().getString()); // "Gaping", or the name of its variant
        assertSame(p, gaping.getTarget());
        assertTrue(gaping.getHealth() < gaping.getMaxHealth());
        // 25 ticks give the gaping time to reach and bite Gabe.
        console("tick 25");
        assertTrue(p.getHealth() < p.getMaxHealth(), "bitten");
        // The gaping is removed and Gabe healed so neither the mob nor the damage outlasts the
        // test.
        gaping.discard();
        p.setHealth(p.getMaxHealth());
    }
}
