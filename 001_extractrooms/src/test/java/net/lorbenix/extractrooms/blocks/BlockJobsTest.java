package net.lorbenix.extractrooms.blocks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.api.ExtractroomsAPI;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingEggBlock;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlock;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlock;
import net.lorbenix.extractrooms.blocks.custom.WatcherBlock;
import net.lorbenix.extractrooms.entities.ModEntities;
import net.lorbenix.extractrooms.entities.custom.ChairSeatEntity;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What players get from the mod's blocks, through the host's entry points. Each test has its own players. Its helpers serve the mob and feature job tests too. */
public class BlockJobsTest {
    static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> PLAYERS.put(e.getEntity().getName().getString(), (ServerPlayer) e.getEntity()));
    }

    @BeforeAll
    static void start() throws Exception {
        Main.start(0L);
    }

    /** Runs an action and console lines; returns what they printed. */
    public static String console(Runnable action, String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
            for (String line : lines) Main.console(line);
        } finally {
            System.setOut(out);
        }
        out.print(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    public static void has(String printed, String expected) {
        assertTrue(printed.contains(expected), () -> "expected \"" + expected + "\" in:\n" + printed);
    }

    /** A new player at the overworld spawn. */
    public static ServerPlayer inOverworld(String name) {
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
        for (int y = 61; y < 72; y++)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) {
                    BlockPos b = new BlockPos((in.getX() & ~15) + x, y, (in.getZ() & ~15) + z);
                    if (level.getBlockState(b).is(block)) return b;
                }
        throw new AssertionError("no " + block + " in the room at " + in);
    }

    /** A right click on a block with the stack in the main hand. */
    public static void use(ServerPlayer p, BlockPos pos, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItemOn(p, p.level(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void walkingIntoTheExitRoomsPortalEscapes() {
        ServerPlayer p = inBackrooms("Pia");
        ServerLevel level = p.serverLevel();
        BlockPos room = ExtractroomsAPI.getNearestExitPos(level, p.blockPosition()).orElseThrow();
        BlockPos portal = find(level, room, ModBlocks.EXIT_PORTAL.get());
        p.teleportTo(level, portal.getX() + 0.5, portal.getY(), portal.getZ() + 0.5, 0, 0);
        String out = console(() -> {}, "tick 1", "where");
        has(out, "Pia [advancement] extractrooms:escaped");
        has(out, "Pia is in minecraft:overworld");
    }

    @Test
    void aFedRespawnUnitSetsTheSpawnAndTheDeadRespawnThereIntoANewRun() {
        ServerPlayer p = inBackrooms("Rhea");
        ServerLevel level = p.serverLevel();
        BlockPos unit = p.blockPosition().north();
        level.setBlockAndUpdate(unit, ModBlocks.LIMINAL_RESPAWN_UNIT.get().defaultBlockState());
        List<Item> food = BuiltInRegistries.ITEM.stream().filter(i -> i != Items.AIR).limit(Config.RESPAWN_UNIT_ITEMS_PER_CHARGE.get()).toList();
        for (Item i : food) use(p, unit, new ItemStack(i, 2));
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(1, level.getBlockState(unit).getValue(LiminalRespawnUnitBlock.CHARGE));
        String out = console(() -> {
            use(p, unit, new ItemStack(food.get(0)));
            use(p, unit, ItemStack.EMPTY);
            p.die(level.damageSources().generic());
            p.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        }, "as Rhea /extractrooms run time query");
        has(out, "Rhea [payload] extractrooms:respawn_unit_reject RespawnUnitRejectPacket[pos=" + unit);
        has(out, "Rhea [chat] Rhea: 300s remaining.");
        assertEquals(unit.above(), p.blockPosition());
        assertEquals(0, level.getBlockState(unit).getValue(LiminalRespawnUnitBlock.CHARGE), "the respawn spent the charge");
        console(() -> {}, "as Rhea /extractrooms exit");
        p.server.getPlayerList().remove(p); // the new run's return point is in the Backrooms: leave no one behind there
    }

    @Test
    void noiseBurnsWhoeverStandsOnItAndSpreadsWhenABlockIsPlacedOnIt() {
        ServerPlayer p = inBackrooms("Nia");
        ServerLevel level = p.serverLevel();
        BlockPos floor = p.blockPosition().below(), wall = floor.offset(3, 0, 0);
        for (BlockPos b : List.of(floor, wall.west(), wall, wall.east())) level.setBlockAndUpdate(b, ModBlocks.NOISE.get().defaultBlockState());
        double clone = Config.NOISE_CLONE_CHANCE.get();
        Config.NOISE_CLONE_CHANCE.set(1.0); // the spread carries the placed block on
        String out = console(() -> use(p, wall, new ItemStack(ModBlocks.FAMILIAR_WALL.get())), "tick 2");
        Config.NOISE_CLONE_CHANCE.set(clone);
        has(out, "Nia [advancement] extractrooms:fork_in_socket");
        assertTrue(p.getHealth() < p.getMaxHealth());
        for (BlockPos b : List.of(wall.west(), wall, wall.east())) assertTrue(level.getBlockState(b).is(ModBlocks.FAMILIAR_WALL.get()));
        console(() -> {}, "as Nia /extractrooms exit");
    }

    @Test
    void aWatcherSeeingAPlayerClosesTheLockdownShutterThatCrushesAMob() {
        ServerPlayer p = inOverworld("Wes");
        ServerLevel level = p.serverLevel();
        BlockPos o = new BlockPos(2000, 100, 2000); // a 5x5 frame in the x-y plane
        for (int h = 0; h < 5; h++)
            for (int y = 0; y < 5; y++)
                if (h == 0 || h == 4 || y == 0 || y == 4) level.setBlockAndUpdate(o.offset(h, y, 0), ModBlocks.LOCKDOWN_FRAME.get().defaultBlockState());
        GapingHatchlingEntity mob = ModEntities.GAPING_HATCHLING.get().create(level);
        mob.moveTo(o.getX() + 2.5, o.getY() + 1, o.getZ() + 0.5, 0, 0);
        level.addFreshEntity(mob);
        p.teleportTo(level, o.getX() - 3.5, o.getY() + 1, o.getZ() + 0.5, 0, 0);
        BlockPos watcher = o.offset(-1, 2, 0);
        level.setBlockAndUpdate(watcher, ModBlocks.WATCHER.get().defaultBlockState().setValue(WatcherBlock.FACING, Direction.WEST));
        String out = console(() -> {}, "tick 40");
        has(out, "Wes [advancement] extractrooms:i_saw_the_signs");
        assertTrue(level.getBlockState(watcher).getValue(WatcherBlock.POWERED));
        assertFalse(mob.isAlive());
        has(out, "Wes [advancement] extractrooms:crushing");
    }

    @Test
    void theWaterCoolerTakesAndGivesBucketsAndFillsBottles() {
        ServerPlayer p = inOverworld("Wally");
        ServerLevel level = p.serverLevel();
        BlockPos c = new BlockPos(2100, 100, 2100);
        BlockState lower = ModBlocks.WATER_COOLER.get().defaultBlockState();
        level.setBlockAndUpdate(c, lower);
        level.setBlockAndUpdate(c.above(), lower.setValue(WaterCoolerBlock.HALF, DoubleBlockHalf.UPPER));
        Item bucket = ModFluids.ALMOND_WATER.bucket().get();
        use(p, c.above(), new ItemStack(bucket));
        assertTrue(p.getMainHandItem().is(Items.BUCKET));
        assertEquals(4, level.getBlockState(c.above()).getValue(WaterCoolerBlock.FILL_LEVEL), "1000 of 1500 mB");
        use(p, c, new ItemStack(Items.GLASS_BOTTLE));
        assertTrue(p.getMainHandItem().is(ModItems.ALMOND_WATER_BOTTLE.get()));
        assertEquals(3, level.getBlockState(c).getValue(WaterCoolerBlock.FILL_LEVEL));
        use(p, c, p.getMainHandItem());
        assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE), "a bottle pours back in");
        use(p, c, new ItemStack(Items.BUCKET));
        assertTrue(p.getMainHandItem().is(bucket));
        assertEquals(0, level.getBlockState(c).getValue(WaterCoolerBlock.FILL_LEVEL));
    }

    @Test
    void aFilingCabinetOpensItsEighteenSlotsAndStealingFromWorkInTheOffice() {
        ServerPlayer p = inBackrooms("Fil");
        ServerLevel level = p.serverLevel();
        PositionalRandomFactory maze = BackroomsChunkGenerator.mazePosRandFor(level.getSeed());
        int cx = 0;
        while (!BackroomsChunkGenerator.isOfficeBiome(maze, cx, 0)) cx++;
        BlockPos pos = new BlockPos(cx * 16 + 8, 61, 8);
        level.setBlockAndUpdate(pos, ModBlocks.FILING_CABINET.get().defaultBlockState());
        String out = console(() -> use(p, pos, ItemStack.EMPTY));
        assertEquals(18, ((ChestMenu) p.containerMenu).getContainer().getContainerSize());
        assertTrue(level.getBlockState(pos).getValue(FilingCabinetBlock.OPEN));
        has(out, "Fil [advancement] extractrooms:stealing_from_work");
        console(() -> {}, "as Fil /extractrooms exit");
        p.server.getPlayerList().remove(p); // gone with the drawer still open
        console(() -> {}, "tick 5");
        assertFalse(level.getBlockState(pos).getValue(FilingCabinetBlock.OPEN), "the drawer shuts once nobody has it open");
    }

    @Test
    void openingAGapingEggHatchesAHatchling() {
        ServerPlayer p = inOverworld("Ega");
        ServerLevel level = p.serverLevel();
        BlockPos egg = new BlockPos(2200, 100, 2200);
        level.setBlockAndUpdate(egg, ModBlocks.GAPING_EGG.get().defaultBlockState());
        use(p, egg, ItemStack.EMPTY);
        assertTrue(level.getBlockState(egg).getValue(GapingEggBlock.OPEN));
        assertEquals(1, level.getEntitiesOfClass(GapingHatchlingEntity.class, new AABB(egg), e -> true).size());
        BlockPos closed = egg.offset(3, 0, 0);
        level.setBlockAndUpdate(closed, ModBlocks.GAPING_EGG.get().defaultBlockState());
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
        level.removeBlock(chair, false);
        console(() -> {}, "tick 1");
        assertNull(p.getVehicle());
    }

    @Test
    void litLampsFlickerInGroupsOnRandomTicksAndSettleLit() {
        ServerLevel level = inOverworld("Lux").serverLevel();
        List<BlockPos> lamps = new ArrayList<>(); // a full chunk section of lit lamps by the spawn
        for (int i = 0; i < 4096; i++) lamps.add(new BlockPos(i & 15, 64 + (i >> 8), (i >> 4) & 15));
        lamps.forEach(b -> level.setBlock(b, ModBlocks.GLARING_LAMP.get().defaultBlockState().setValue(BlockStateProperties.LIT, true), Block.UPDATE_CLIENTS));
        Predicate<BlockPos> flickering = b -> level.getBlockState(b).getValue(GlaringLampBlock.FLICKERING);
        for (int t = 0; t < 5000 && lamps.stream().noneMatch(flickering); t++) level.tick(() -> true);
        long group = lamps.stream().filter(flickering).count();
        assertTrue(group >= 16 && group < 4096, group + " lamps flicker");
        for (int t = 0; t < 10; t++) level.tick(() -> true);
        assertTrue(lamps.stream().noneMatch(flickering));
        assertTrue(lamps.stream().allMatch(b -> level.getBlockState(b).getValue(BlockStateProperties.LIT)));
        lamps.forEach(b -> level.setBlock(b, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS));
    }
}
