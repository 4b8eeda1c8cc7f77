/*
 * Drives one shared server through its console and through direct calls on players, then checks
 * the world, the players and the printed lines. A static listener records each player by name as
 * they log in, and join reads that record to move every new player onto its own strip of land.
 * Output is captured by swapping System.out, and checks look for lines of the form "Name [kind]
 * text". Tests that start a run end with exit, so later tests start without one.
 */
package net.lorbenix.extractrooms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.run.RunManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The game events the mod handles for a player, driven as the host drives them. Each test has its own players and ends their runs. */
public class EventJobsTest {
    /**
     * Shared by all tests and never cleared; its size also gives each newly joined player its own
     * x offset.
     */
    private static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    static {
        // Registered in the static initializer so that it is listening before the server starts;
        // join expects the entry to be present once the console "join" line returns.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> PLAYERS.put(e.getEntity().getName().getString(), (ServerPlayer) e.getEntity()));
    }

    @BeforeAll
    static void start() throws Exception {
        // Starts the server once for the whole class; every test shares its world.
        Main.start(0L);
    }

    /** What the server prints while the action runs. */
    public static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both ends keep the captured bytes complete and decoded the same
        // way they were written.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action does not leave later output captured.
            System.setOut(out);
        }
        String printed = buf.toString(StandardCharsets.UTF_8);
        // The captured text is echoed to the real output so it still appears in the test log.
        out.print(printed);
        return printed;
    }

    public static String console(String... lines) {
        // All lines run in order inside one capture, so the returned string holds the output of
        // every line.
        return printed(() -> { for (String line : lines) Main.console(line); });
    }

    public static void has(String printed, String expected) {
        // The failure message is built only when the check fails.
        assertTrue(printed.contains(expected), () -> "expected \"" + expected + "\" in:\n" + printed);
    }

    /** Logs a player in on a spot of their own, away from other tests' blocks; with enter, sends them into the Backrooms on a run. */
    public static ServerPlayer join(String name, boolean enter) {
        console("join " + name);
        ServerPlayer p = PLAYERS.get(name);
        // PLAYERS.size() already counts the player who just joined, so the first player goes to x
        // = 4064.5 and the third to 4192.5; y is kept, and z = 0.5 with the .5 offsets centring
        // the player in a block.
        p.teleportTo(p.serverLevel(), 4000.5 + 64 * PLAYERS.size(), p.getY(), 0.5, 0, 0);
        if (enter) console("as " + name + " /extractrooms enter");
        return p;
    }

    public static void exit(Player p) {
        // Ends the player's run so it cannot affect later tests.
        console("as " + p.getName().getString() + " /extractrooms exit");
    }

    /** A right-click with the main hand on the top face of a block, through the host's game mode. */
    static void rightClick(ServerPlayer p, BlockPos pos) {
        // Goes through the game mode's useItemOn, so item and block use logic runs just as on a
        // real click; the hit is the block's centre on its top face, from outside the block.
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** A player places the block item at the target, clicking the floor under it. */
    static void place(ServerPlayer p, ItemStack stack, BlockPos target) {
        // Overwrites whatever the main hand held.
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Needs a block to click under the target and a target spot that can be replaced.
        rightClick(p, target.below());
    }

    @Test
    void aBedTellsWhenOneMaySleepAndInTheBackroomsRefusesTheSleepButStays() {
        ServerPlayer p = join("Sleepy", false);
        has(console("as Sleepy /give Sleepy minecraft:red_bed 2", "as Sleepy use ~1 ~-1 ~", "as Sleepy use ~1 ~ ~"),
                "Sleepy [actionbar] You can sleep only at night or during thunderstorms");
        console("as Sleepy /extractrooms enter");
        p.setYRot(0); // facing south, the way the bed goes
        console("as Sleepy /setblock ~1 ~-1 ~ minecraft:stone", "as Sleepy /setblock ~1 ~ ~ minecraft:air", "as Sleepy /setblock ~1 ~ ~1 minecraft:air",
                "as Sleepy hold 1", "as Sleepy use ~1 ~-1 ~"); // room for the bed, wherever the entry is; beds stack to one
        // The bed's foot lies one block east of the player, the spot the earlier use cleared and
        // floored.
        BlockPos bed = p.blockPosition().east();
        // Inside the Backrooms, the mod's own refusal is shown instead.
        has(console("as Sleepy use ~1 ~ ~"), "Sleepy [actionbar] You can't sleep here. Something is watching.");
        assertTrue(p.level().getBlockState(bed).is(Blocks.RED_BED), "the bed stays");
        assertFalse(p.isSleeping());
        exit(p);
    }

    @Test
    void twoPistonsPressingAPlayerWithoutARunAgainstAWallTakeHimIntoTheBackrooms() {
        ServerPlayer p = join("Presley", false);
        BlockPos feet = p.blockPosition();
        // Stone at feet and head height to the north forms the wall; a default piston to the south
        // points north at the player, powered by the redstone block east of it.
        String out = console("as Presley /setblock ~ ~ ~-1 minecraft:stone", "as Presley /setblock ~ ~1 ~-1 minecraft:stone",
                "as Presley /setblock ~ ~ ~1 minecraft:piston", "as Presley /setblock ~1 ~ ~1 minecraft:redstone_block", "tick 2");
        assertTrue(p.level().getBlockState(feet).is(Blocks.PISTON_HEAD), "a single piston extends");
        assertFalse(out.contains("piston_entry"), "but takes nobody in");
        // Taking the power away lets the piston retract, and the second piston goes on top of the
        // first.
        console("as Presley /setblock ~1 ~ ~1 minecraft:air", "as Presley /setblock ~ ~1 ~1 minecraft:piston");
        assertTrue(p.level().getBlockState(feet).isAir(), "it retracts");
        // With two pistons pressing against a wall two blocks high, powering them again brings the
        // advancement.
        has(console("as Presley /setblock ~1 ~ ~1 minecraft:redstone_block", "tick 2"), "Presley [advancement] extractrooms:piston_entry");
        // The run is recorded in the overworld's RunManager.
        assertNotNull(RunManager.get(p.server.getLevel(Level.OVERWORLD)).getRun(p.getUUID()));
        exit(p);
    }

    @Test
    void pistonsTakeNobodyInWithAPartnerFacingElsewhereOrNoWallAtTheHead() {
        ServerPlayer p = join("Piet", false);
        ServerLevel level = p.serverLevel();
        BlockPos feet = p.blockPosition(), lower = feet.south(), power = lower.east();
        level.setBlockAndUpdate(feet.north(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(feet.north().above(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(lower, Blocks.PISTON.defaultBlockState());
        level.setBlockAndUpdate(lower.above(), Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST));
        // First pass: the upper piston faces east while the wall is whole. The end of the pass
        // rebuilds the partner facing like the lower piston and removes the upper wall block, so
        // the second pass tries the other near miss.
        for (int i = 0; i < 2; i++) {
            level.setBlockAndUpdate(power, Blocks.REDSTONE_BLOCK.defaultBlockState());
            console("tick 2");
            // The lower piston extends into the player's feet block each time, yet no entry
            // follows.
            assertTrue(level.getBlockState(feet).is(Blocks.PISTON_HEAD));
            level.removeBlock(power, false);
            level.setBlockAndUpdate(lower.above(), Blocks.PISTON.defaultBlockState()); // the partner faces the same way now,
            level.removeBlock(feet.north().above(), false); // but there is no wall at the head
        }
        // The player never left the level; no run started, so there is nothing to exit.
        assertSame(level, p.level());
    }

    @Test
    void suffocatingAtFourHealthWithoutARunTakesAPlayerIntoTheBackrooms() {
        ServerPlayer p = join("Sufi", false);
        // From 6, two in-wall hits of 1 bring the player to 4, where the mod takes them in.
        p.setHealth(6);
        String out = console("as Sufi /setblock ~ ~1 ~ minecraft:stone", "tick 30");
        // The squad status sent to Sufi has to report health 4.0.
        has(out, "Sufi [payload] extractrooms:squad_status SquadStatusPacket[namespace=extractrooms, statuses=[MemberStatus[id=" + p.getUUID() + ", name=Sufi, health=4.0,");
        assertTrue(Extractrooms.isBackroomsDimension(p.level().dimension()));
        exit(p);
    }

    @Test
    void inTheBackroomsAWallAtTheHeadHurtsButATradersPassengerIsSpared() {
        ServerPlayer p = join("Mole", true);
        p.setHealth(4);
        console("as Mole /setblock ~ ~1 ~ minecraft:stone", "tick 1");
        // 4 falls to 3 from a single in-wall hit, and the player stays in the Backrooms.
        assertEquals(3.0F, p.getHealth(), "the usual in-wall damage, and no way out");
        console("as Mole /setblock ~ ~1 ~ minecraft:air");
        TraderEntity trader = ModEntities.TRADER.get().create(p.serverLevel());
        trader.moveTo(p.getX(), p.getY(), p.getZ(), 0, 0);
        p.serverLevel().addFreshEntity(trader);
        // Mounting is forced with the second argument true.
        p.startRiding(trader, true);
        // Clears the damage cooldown left by the in-wall hit, so a false result from hurt comes
        // from the riding rule and not from invulnerability.
        p.invulnerableTime = 0;
        assertFalse(p.hurt(p.damageSources().inWall(), 1));
        // Removed so the trader does not linger in later tests.
        trader.discard();
        exit(p);
    }

    @Test
    void aNoteBlockUnderAGapingHeadShrieksOrFartsInsteadOfItsNote() {
        join("Noteworthy", false);
        List<String> heard = new ArrayList<>();
        var before = Main.soundToClient;
        // Hooks the host's sound output and keeps only the sounds sent to this player.
        Main.soundToClient = (player, sound) -> { if (player.getName().getString().equals("Noteworthy")) heard.add(sound.sound().getLocation().toString()); };
        try {
            console("as Noteworthy /setblock ~1 ~ ~ minecraft:note_block", "as Noteworthy use ~1 ~ ~");
            // A note block with air above it plays its usual harp note.
            assertEquals(List.of("minecraft:block.note_block.harp"), heard, "with air above, its note");
            heard.clear();
            console("as Noteworthy /setblock ~1 ~1 ~ extractrooms:gaping_head", "as Noteworthy use ~1 ~ ~", "as Noteworthy /setblock ~1 ~1 ~ extractrooms:gaping_fart_head", "as Noteworthy use ~1 ~ ~");
            // Order matters: the gaping head gives a shriek first, then the fart head gives a
            // fart.
            assertEquals(List.of("extractrooms:gaping_shriek", "extractrooms:gaping_fart"), heard);
        } finally {
            // Restored in finally, so later tests get the original hook back.
            Main.soundToClient = before;
        }
    }

    @Test
    void breakingAnUnopenedLobbyChestDropsTheLootChestLootHandlerRolls() {
        ServerPlayer p = join("Wrecker", false);
        ServerLevel level = p.serverLevel();
        BlockPos pos = p.blockPosition().east();
        // The dev command gives a lobby chest, which is then placed one block east.
        console("as Wrecker /extractrooms dev chest", "as Wrecker use ~1 ~-1 ~");
        // A separate block entity at the same position and state, never added to the world, used
        // to reproduce the roll.
        ChestBlockEntity expected = new ChestBlockEntity(pos, level.getBlockState(pos));
        ChestLootHandler.fillChest(level, expected, null); // the roll is seeded by the world seed and the position
        // The chest block itself drops as one item along with its contents.
        List<String> loot = new ArrayList<>(List.of("1 chest"));
        for (int i = 0; i < expected.getContainerSize(); i++)
            if (!expected.getItem(i).isEmpty() && !expected.getItem(i).is(ModItems.FILLER.get())) loot.add(expected.getItem(i).toString()); // filler never drops
        console("as Wrecker break ~1 ~ ~"); // the game reads the contents to drop them, unpacking the loot table first
        // Collects every item entity within one block of the chest's box.
        List<String> dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> true).stream().map(e -> e.getItem().toString()).toList();
        // Rules out an empty roll, which would let the comparison pass on the chest alone.
        assertTrue(loot.size() > 1);
        // Compared sorted, so drop order does not matter but counts and duplicates do.
        assertEquals(loot.stream().sorted().toList(), dropped.stream().sorted().toList());
    }

    @Test
    void placingAModBlockOutsideTheBackroomsAwardsOutOfPlace() {
        ServerPlayer p = join("Mason", false);
        // Two blocks south of the player, clear of where they stand.
        BlockPos pos = p.blockPosition().offset(0, 0, 2);
        String out = printed(() -> place(p, new ItemStack(ModItems.FAMILIAR_WALL_ITEM.get()), pos));
        assertTrue(p.level().getBlockState(pos).is(ModBlocks.FAMILIAR_WALL.get()));
        has(out, "Mason [advancement] extractrooms:out_of_place");
    }

    @Test
    void aLightPlacedInTheBackroomsKillsNearbySmilers() {
        ServerPlayer p = join("Lamplighter", true);
        ServerLevel level = p.serverLevel();
        SmilerEntity near = ModEntities.SMILER.get().create(level), far = ModEntities.SMILER.get().create(level);
        // One smiler 6 blocks east and one 40 blocks east, on either side of the light's reach.
        near.moveTo(p.getX() + 6, p.getY(), p.getZ(), 0, 0);
        far.moveTo(p.getX() + 40, p.getY(), p.getZ(), 0, 0);
        level.addFreshEntity(near);
        level.addFreshEntity(far);
        // Places the light at the player's own block, clicking the floor under them.
        String out = printed(() -> place(p, new ItemStack(ModItems.NOISE_ITEM.get()), p.blockPosition()));
        assertTrue(near.isRemoved());
        assertTrue(far.isAlive(), "out of the light's reach");
        has(out, "Lamplighter [advancement] extractrooms:smiler_killed_by_light");
        assertFalse(out.contains("out_of_place"), "placing inside the Backrooms is in place");
        far.discard();
        exit(p);
    }

    @Test
    void fallingIntoThePitLeavesOneHeartAndPutsThePlayerBackOnAFloor() {
        ServerPlayer p = join("Faller", true);
        p.teleportTo(p.serverLevel(), p.getX(), 15, p.getZ(), 0, 0);
        console("tick 1");
        // Health is left at exactly 1.0 after the fall.
        assertEquals(1.0F, p.getHealth());
        assertTrue(p.hasEffect(MobEffects.DARKNESS));
        // Teleported down to y 15, the player must end up above y 20.
        assertTrue(p.getY() > 20, "back on a floor: " + p.position());
        exit(p);
    }

    @Test
    void fallDamageIsCancelledLowInTheBackrooms() {
        ServerPlayer p = join("Tumbler", true);
        double floor = p.getY();
        p.teleportTo(p.serverLevel(), p.getX(), 19, p.getZ(), 0, 0);
        // At y 19, fall damage is refused.
        assertFalse(p.hurt(p.damageSources().fall(), 4));
        p.teleportTo(p.serverLevel(), p.getX(), floor, p.getZ(), 0, 0);
        assertTrue(p.hurt(p.damageSources().fall(), 4));
        // On the floor, the same 4 damage lands, taking the full 20 health of a new player down to
        // 16.
        assertEquals(16.0F, p.getHealth());
        exit(p);
    }

    @Test
    void teleportsInsideTheBackroomsAreBlockedUnlessCreative() {
        ServerPlayer p = join("Pearl", true);
        // Posts the teleport event directly, as the game would, and reads whether a handler
        // cancelled it.
        String out = printed(() -> assertTrue(NeoForge.EVENT_BUS.post(new EntityTeleportEvent(p)).isCanceled()));
        has(out, "Pearl [chat] Your destination is unreachable.");
        p.setGameMode(GameType.CREATIVE);
        assertFalse(NeoForge.EVENT_BUS.post(new EntityTeleportEvent(p)).isCanceled());
        // Survival is restored before the run ends.
        p.setGameMode(GameType.SURVIVAL);
        exit(p);
    }

    @Test
    void aSpawnInTheBackroomsIsSetOnlyAtARespawnUnit() {
        ServerPlayer p = join("Camper", true);
        ResourceKey<Level> here = p.level().dimension();
        p.setRespawnPosition(here, p.blockPosition(), 0, false, false);
        // A spawn set on a plain spot in the Backrooms is dropped.
        assertNull(p.getRespawnPosition());
        BlockPos unit = p.blockPosition().north();
        p.serverLevel().setBlockAndUpdate(unit, ModBlocks.LIMINAL_RESPAWN_UNIT.get().defaultBlockState());
        // Set at the respawn unit block one step north, the same call is kept.
        p.setRespawnPosition(here, unit, 0, false, false);
        assertEquals(unit, p.getRespawnPosition());
        exit(p);
    }
}
