/*
 * Drives the mod's blocks through the server's own entry points (console lines, game-mode block
 * use, direct block changes and ticks), then checks printed lines and block, entity and player
 * state. A login listener keeps each joined player in PLAYERS by name, which is how inOverworld
 * hands back the player a join line made. console captures standard output around an action and
 * its console lines and returns the text for has to search.
 */
package net.lorbenix.extractrooms.blocks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.api.ExtractroomsAPI;
import net.lorbenix.extractrooms.blocks.custom.GapingEggBlock;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.blocks.custom.WatcherBlock;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.ChairSeatEntity;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What players get from the mod's blocks, through the host's entry points. Each test has its own players. Its helpers serve the mob and feature job tests too. */
public class BlockJobsTest {
    /**
     * Filled by the login listener below; a later join with the same name replaces the entry.
     */
    static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    static {
        // Registered when the class loads, so it is listening before start runs and before the
        // first join.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> PLAYERS.put(e.getEntity().getName().getString(), (ServerPlayer) e.getEntity()));
    }

    @BeforeAll
    static void start() throws Exception {
        Main.start(0L);
    }

    /** Runs an action and console lines; returns what they printed. */
    public static String console(Runnable action, String... lines) {
        // The real stream is kept so finally can put it back even if the action or a line throws;
        // autoflush and UTF-8 keep the buffer complete and decodable.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
            for (String line : lines) Main.console(line);
        } finally {
            System.setOut(out);
        }
        // Echoes the captured text to the real output only after it is restored, so the run still
        // shows in the log; a throw skips both this and the return.
        out.print(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    public static void has(String printed, String expected) {
        // The message is a supplier, so the full printed text is only built on failure.
        assertTrue(printed.contains(expected), () -> "expected \"" + expected + "\" in:\n" + printed);
    }

    /** A new player at the overworld spawn. */
    public static ServerPlayer inOverworld(String name) {
        // The join line must fire the login event before PLAYERS is read; without it, get returns
        // null.
        console(() -> {}, "join " + name);
        return PLAYERS.get(name);
    }

    /** A new player on a run in the Backrooms. */
    public static ServerPlayer inBackrooms(String name) {
        ServerPlayer p = inOverworld(name);
        console(() -> {}, "as " + name + " /extractrooms enter");
        return p;
    }

    /** The first block of a kind in the room (chunk) around a position, from its floor up. */
    static BlockPos find(ServerLevel level, BlockPos in, Block block) {
        // Scans y 61 to 71 lowest first, then x and z across the chunk; & ~15 rounds down to the
        // chunk's corner, also below zero: x = -5 gives -16, x = 37 gives 32.
        for (int y = 61; y < 72; y++)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) {
                    BlockPos b = new BlockPos((in.getX() & ~15) + x, y, (in.getZ() & ~15) + z);
                    if (level.getBlockState(b).is(block)) return b;
                }
        // Throws instead of returning null, so a missing block fails the test with its name and
        // position.
        throw new AssertionError("no " + block + " in the room at " + in);
    }

    /** A right click on a block with the stack in the main hand. */
    public static void use(ServerPlayer p, BlockPos pos, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is at the block's centre on its top face and not inside it, as if the player
        // clicked the top.
        p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void walkingIntoTheExitRoomsPortalEscapes() {
        ServerPlayer p = inBackrooms("Pia");
        ServerLevel level = p.serverLevel();
        // The exit room is searched from Pia's entry point, and its portal is found by scanning
        // that chunk.
        BlockPos room = ExtractroomsAPI.getNearestExitPos(level, p.blockPosition()).orElseThrow();
        BlockPos portal = find(level, room, ModBlocks.EXIT_PORTAL.get());
        // Pia is put on the portal block's centre; one tick lets the portal act.
        p.teleportTo(level, portal.getX() + 0.5, portal.getY(), portal.getZ() + 0.5, 0, 0);
        String out = console(() -> {}, "tick 1", "where");
        has(out, "Pia [advancement] extractrooms:escaped");
        has(out, "Pia is in minecraft:overworld");
    }

    @Test
    void noiseBurnsWhoeverStandsOnItAndSpreadsWhenABlockIsPlacedOnIt() {
        ServerPlayer p = inBackrooms("Noel");
        ServerLevel level = p.serverLevel();
        BlockPos floor = p.blockPosition().below(), wall = floor.offset(3, 0, 0);
        // Noise goes under Noel and in three blocks along x, centred three blocks east of the
        // floor block.
        for (BlockPos b : List.of(floor, wall.west(), wall, wall.east())) level.setBlockAndUpdate(b, ModBlocks.NOISE.get().defaultBlockState());
        // The configured chance is saved and put back after the ticks so later tests see it.
        double clone = Config.NOISE_CLONE_CHANCE.get();
        Config.NOISE_CLONE_CHANCE.set(1.0); // the spread carries the placed block on
        // Placing the familiar wall against the middle noise block and two ticks must burn Noel
        // and turn all three noise blocks into that wall.
        String out = console(() -> use(p, wall, new ItemStack(ModBlocks.FAMILIAR_WALL.get())), "tick 2");
        Config.NOISE_CLONE_CHANCE.set(clone);
        has(out, "Noel [advancement] extractrooms:fork_in_socket");
        assertTrue(p.getHealth() < p.getMaxHealth());
        for (BlockPos b : List.of(wall.west(), wall, wall.east())) assertTrue(level.getBlockState(b).is(ModBlocks.FAMILIAR_WALL.get()));
        console(() -> {}, "as Noel /extractrooms exit");
    }

    @Test
    void aWatcherSeeingAPlayerClosesTheLockdownShutterThatCrushesAMob() {
        ServerPlayer p = inOverworld("Wes");
        ServerLevel level = p.serverLevel();
        BlockPos o = new BlockPos(2000, 100, 2000); // a 5x5 frame in the x-y plane
        // Sets only the border of the 5 by 5 square: 25 − 9 = 16 frame blocks around a 3 by 3
        // opening at z = 2000.
        for (int h = 0; h < 5; h++)
            for (int y = 0; y < 5; y++)
                if (h == 0 || h == 4 || y == 0 || y == 4) level.setBlockAndUpdate(o.offset(h, y, 0), ModBlocks.LOCKDOWN_FRAME.get().defaultBlockState());
        GapingHatchlingEntity mob = ModEntities.GAPING_HATCHLING.get().create(level);
        // The hatchling stands in the middle of the opening's bottom row, x + 2.5, one block above
        // the frame's base.
        mob.moveTo(o.getX() + 2.5, o.getY() + 1, o.getZ() + 0.5, 0, 0);
        level.addFreshEntity(mob);
        // Wes stands 3.5 blocks west of the frame, with the watcher one block west of it at height
        // 2, facing him.
        p.teleportTo(level, o.getX() - 3.5, o.getY() + 1, o.getZ() + 0.5, 0, 0);
        BlockPos watcher = o.offset(-1, 2, 0);
        level.setBlockAndUpdate(watcher, ModBlocks.WATCHER.get().defaultBlockState().setValue(WatcherBlock.FACING, Direction.WEST));
        // 40 ticks let the watcher see Wes, power up and close the shutter on the hatchling.
        String out = console(() -> {}, "tick 40");
        has(out, "Wes [advancement] extractrooms:i_saw_the_signs");
        assertTrue(level.getBlockState(watcher).getValue(WatcherBlock.POWERED));
        assertFalse(mob.isAlive());
        has(out, "Wes [advancement] extractrooms:crushing");
    }

    @Test
    void aWatcherDoesNotSeeAPlayerBehindAWall() {
        ServerPlayer p = inOverworld("Walt");
        ServerLevel level = p.serverLevel();
        BlockPos watcher = new BlockPos(2100, 100, 2100);
        // A stone wall 3 wide and 4 high, two blocks west of the watcher, stands between it and
        // Walt at x − 3.5.
        for (int y = -1; y <= 2; y++)
            for (int z = -1; z <= 1; z++) level.setBlockAndUpdate(watcher.offset(-2, y, z), Blocks.STONE.defaultBlockState());
        p.teleportTo(level, watcher.getX() - 3.5, watcher.getY(), watcher.getZ() + 0.5, 0, 0);
        level.setBlockAndUpdate(watcher, ModBlocks.WATCHER.get().defaultBlockState().setValue(WatcherBlock.FACING, Direction.WEST));
        console(() -> {}, "tick 10");
        assertFalse(level.getBlockState(watcher).getValue(WatcherBlock.HAS_TARGET));
        assertFalse(level.getBlockState(watcher).getValue(WatcherBlock.POWERED));
    }

    @Test
    void aCrackOnOneLockdownShutterShowsOnEveryConnectedShutter() {
        ServerLevel world = inOverworld("Cora").serverLevel();
        List<BlockPos> cracked = new ArrayList<>(); // what the level sends its players, here recorded
        // A level subclass records each position sent crack progress before passing it on, so the
        // spread can be seen.
        ServerLevel level = new ServerLevel(world.getServer(), world.dimension(), world.dimensionType(), world.getChunkSource().getGenerator(), 0L) {
            @Override public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) { cracked.add(pos); super.destroyBlockProgress(breakerId, pos, progress); }
        };
        BlockPos o = new BlockPos(0, 100, 0);
        for (int h = 0; h < 3; h++) level.setBlockAndUpdate(o.offset(h, 0, 0), ModBlocks.LOCKDOWN_SHUTTER.get().defaultBlockState());
        // One crack on the first of three shutters in a row; the set ignores order and repeats, so
        // each shutter need only appear once.
        level.destroyBlockProgress(7, o, 4);
        assertEquals(Set.of(o, o.offset(1, 0, 0), o.offset(2, 0, 0)), Set.copyOf(cracked));
    }

    @Test
    void openingAGapingEggHatchesAHatchling() {
        ServerPlayer p = inOverworld("Ega");
        ServerLevel level = p.serverLevel();
        BlockPos egg = new BlockPos(2200, 100, 2200);
        level.setBlockAndUpdate(egg, ModBlocks.GAPING_EGG.get().defaultBlockState());
        use(p, egg, ItemStack.EMPTY);
        assertTrue(level.getBlockState(egg).getValue(GapingEggBlock.OPEN));
        // Exactly one hatchling in the egg's own block box, not merely one somewhere nearby.
        assertEquals(1, level.getEntitiesOfClass(GapingHatchlingEntity.class, new AABB(egg), e -> true).size());
        BlockPos closed = egg.offset(3, 0, 0);
        level.setBlockAndUpdate(closed, ModBlocks.GAPING_EGG.get().defaultBlockState());
        // Breaking the egg with drops, without opening it first, must still hatch one.
        level.destroyBlock(closed, true);
        assertEquals(1, level.getEntitiesOfClass(GapingHatchlingEntity.class, new AABB(closed), e -> true).size(), "a closed egg broken hatches");
    }

    @Test
    void aPlayerSitsOnAChairUntilItIsGone() {
        ServerPlayer p = inOverworld("Cha");
        ServerLevel level = p.serverLevel();
        BlockPos chair = new BlockPos(2300, 100, 2300);
        level.setBlockAndUpdate(chair, ModBlocks.GENERIC_CHAIR.get().defaultBlockState());
        use(p, chair, ItemStack.EMPTY);
        assertInstanceOf(ChairSeatEntity.class, p.getVehicle());
        // Removing the block (not as a move) and ticking once must unseat the player.
        level.removeBlock(chair, false);
        console(() -> {}, "tick 1");
        assertNull(p.getVehicle());
    }

    @Test
    void aSeatedPlayerWhoSneaksGetsUpInFrontOfTheChair() {
        ServerPlayer p = inOverworld("Sid");
        // Sid is put half a block into x 2310, so ~1 in the lines below is the chair's x 2311.
        p.teleportTo(p.serverLevel(), 2310.5, -60, 2300.5, 0, 0);
        BlockPos chair = new BlockPos(2311, -60, 2300); // facing north
        console(() -> {}, "as Sid /setblock ~1 ~ ~ extractrooms:generic_chair", "as Sid use ~1 ~ ~");
        assertInstanceOf(ChairSeatEntity.class, p.getVehicle());
        console(() -> {}, "as Sid sneak on", "tick 2");
        assertNull(p.getVehicle());
        // Getting up puts Sid one block north, z 2299, in front of the north-facing chair.
        assertEquals(chair.north(), p.blockPosition());
        assertFalse(p.isShiftKeyDown(), "getting up ends the sneak, as in the game");
    }

    @Test
    void litLampsFlickerInGroupsOnRandomTicksAndSettleLit() {
        ServerLevel level = inOverworld("Lux").serverLevel();
        console(() -> {}, "as Lux /tp 6040 -60 6040"); // random ticks reach the chunks within 8 of a player: here only Lux's
        List<BlockPos> lamps = new ArrayList<>(); // a full chunk section of lit lamps by Lux
        // i & 15 is x, (i >> 4) & 15 is z and i >> 8 is y from 64: i = 273 gives (6001, 65, 6001).
        // 6000 and 64 are multiples of 16, so the lamps fill exactly one chunk section.
        for (int i = 0; i < 4096; i++) lamps.add(new BlockPos(6000 + (i & 15), 64 + (i >> 8), 6000 + ((i >> 4) & 15)));
        // UPDATE_CLIENTS alone skips neighbour updates, so placing a lamp does not disturb the
        // ones already set.
        lamps.forEach(b -> level.setBlock(b, ModBlocks.GLARING_LAMP.get().defaultBlockState().setValue(BlockStateProperties.LIT, true), Block.UPDATE_CLIENTS));
        Predicate<BlockPos> flickering = b -> level.getBlockState(b).getValue(GlaringLampBlock.FLICKERING);
        // Ticks until some lamp flickers, giving up after 5000.
        for (int t = 0; t < 5000 && lamps.stream().noneMatch(flickering); t++) level.tick(() -> true);
        long group = lamps.stream().filter(flickering).count();
        // A flicker takes a group of at least 16 lamps but never the whole section.
        assertTrue(group >= 16 && group < 4096, group + " lamps flicker");
        console(() -> {}, "as Lux /tp 9000 -60 9000"); // so no random tick starts another group while this one settles
        for (int t = 0; t < 10; t++) level.tick(() -> true);
        assertTrue(lamps.stream().noneMatch(flickering));
        assertTrue(lamps.stream().allMatch(b -> level.getBlockState(b).getValue(BlockStateProperties.LIT)));
        // The lamps are cleared so they do not outlast this test.
        lamps.forEach(b -> level.setBlock(b, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS));
    }
}
