/*
 * Exercises backrooms generation on a running server started by Main.start. Helpers statically
 * imported from BlockJobsTest supply players and a console. The first test copies the active
 * backrooms generator, dimension type and seed into a separate level. It scans 16 by 16 chunks,
 * and then its assertAll checks for each biome feature's blocks, block states or entities. The
 * second test runs /locate for the break_room template. It parses the reported coordinates and
 * compares every template block against the backrooms level at that chunk.
 */
package net.lorbenix.extractrooms.worldgen;

import static net.lorbenix.extractrooms.blocks.BlockJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlockEntity;
import net.lorbenix.extractrooms.blocks.custom.GenericChairBlock;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.PaintersTapeEntity;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Backrooms as the server generates them: the biomes' features and the room templates. */
class FeatureJobsTest {
    @BeforeAll
    static void start() throws Exception {
        // This starts the server once for all the tests in the class.
        Main.start(0L);
    }

    @Test
    void theFeaturesOfTheBiomesPlaceTheirBlocksInGeneratedChunks() {
        // The player is only a way to reach the server.
        MinecraftServer server = inOverworld("Geo").server;
        // This looks up the level that this server uses as its backrooms dimension.
        ServerLevel backrooms = server.getLevel(Extractrooms.activeBackroomsKey(server));
        // The Backrooms' generator, biomes and seed in a level of their own, which nothing else ticks.
        ServerLevel level = new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("extractrooms_test:features")),
                backrooms.dimensionType(), backrooms.getChunkSource().getGenerator(), backrooms.getSeed());
        // This counts how many times each block type appears across the scanned space.
        Map<Block, Integer> blocks = new HashMap<>();
        int shaftColumns = 0, clippedRooms = 0, lootedCabinets = 0;
        // Chunks 200 to 215 on each axis give 256 chunks, covering blocks 3200 to 3455; the entity
        // box below covers the same area.
        for (int cx = 200; cx < 216; cx++)
            for (int cz = 200; cz < 216; cz++) {
                // These flags are per chunk, so a chunk counts once however many chairs it holds.
                boolean clipped = false, barricade = false;
                for (int x = 0; x < 16; x++)
                    for (int z = 0; z < 16; z++) {
                        // Air one block below FLOOR_Y counts as a shaft column.
                        BlockPos column = new BlockPos(cx * 16 + x, BackroomsChunkGenerator.FLOOR_Y - 1, cz * 16 + z);
                        if (level.getBlockState(column).isAir()) shaftColumns++;
                        // The offsets run from 1 to 11 above the column, which means from FLOOR_Y
                        // up to FLOOR_Y+10.
                        for (int y = 1; y < 12; y++) {
                            BlockState s = level.getBlockState(column.above(y));
                            blocks.merge(s.getBlock(), 1, Integer::sum);
                            if (s.getBlock() instanceof GenericChairBlock) {
                                barricade |= s.getValue(GenericChairBlock.BARRICADE);
                                clipped |= s.getValue(GenericChairBlock.CLIPPED);
                            }
                            // Only filing cabinets whose loot table is the lobby chest count.
                            if (level.getBlockEntity(column.above(y)) instanceof FilingCabinetBlockEntity c && ChestLootHandler.LOBBY_CHEST_KEY.equals(c.getLootTable()))
                                lootedCabinets++;
                        }
                    }
                if (clipped && !barricade) clippedRooms++; // barricaded doorways bring clipped chairs of their own
            }
        // The box spans chunks 200 to 215 and the full height from 0 to 384.
        List<Entity> entities = level.getEntitiesOfClass(Entity.class, new AABB(3200, 0, 3200, 3456, 384, 3456), e -> true);
        // The counters change inside the loops, so copies are made into effectively final locals
        // that the assertAll lambdas can capture.
        int shafts = shaftColumns, clippedChairs = clippedRooms, cabinets = lootedCabinets;
        // assertAll runs every check and reports all failures, each one named after its feature.
        assertAll(
                () -> assertTrue(shafts > 0, "shaft"),
                () -> assertTrue(blocks.containsKey(ModFluids.ALMOND_WATER.block().get()) && blocks.containsKey(ModBlocks.GAPING_EGG.get())
                        && entities.stream().anyMatch(e -> e instanceof GapingEntity), "almond_water_pool with its eggs and their parent"),
                () -> assertTrue(blocks.containsKey(Blocks.CUT_SANDSTONE_SLAB), "random_wall"),
                () -> assertTrue(clippedChairs > 0, "clipped_feature"),
                () -> assertTrue(blocks.containsKey(ModBlocks.NOISE.get()), "noise_patch"),
                () -> assertTrue(blocks.containsKey(ModBlocks.YELLOW_WARNING_SIGN.get()) || blocks.containsKey(ModBlocks.RED_WARNING_SIGN.get()), "signpost_cluster"),
                () -> assertTrue(blocks.containsKey(ModBlocks.EMERGENCY_EXIT.get()) && blocks.containsKey(ModBlocks.DESK_TABLE.get()), "glitched_anomaly, lobby and office"),
                () -> assertTrue(cabinets > 0, "filing_cabinet_patch"),
                () -> assertTrue(blocks.containsKey(ModBlocks.WALL_VENT.get()), "wall_vent"),
                () -> assertTrue(entities.stream().anyMatch(e -> e instanceof PaintersTapeEntity), "painters_tape, blue_tape"));
    }

    @Test
    void aRoomTemplateStandsWhereLocateSays() {
        ServerPlayer p = inBackrooms("Lotte");
        String out = console(() -> {}, "as Lotte /locate backrooms_room extractrooms:backrooms_room/break_room", "as Lotte /extractrooms exit");
        // This captures the x and z of the locate reply from the console output.
        Matcher at = Pattern.compile("Lotte \\[chat] The nearest extractrooms:backrooms_room/break_room is at \\[(-?\\d+), -?\\d+, (-?\\d+)]").matcher(out);
        assertTrue(at.find(), out);
        ServerLevel backrooms = p.server.getLevel(Extractrooms.activeBackroomsKey(p.server));
        // Masking with ~15 rounds down to the chunk's first block, for negatives too: -20 gives
        // -32 and 37 gives 32. The template's origin is then one block in from that and one above
        // FLOOR_Y.
        BlockPos corner = new BlockPos((Integer.parseInt(at.group(1)) & ~15) + 1, BackroomsChunkGenerator.FLOOR_Y + 1, (Integer.parseInt(at.group(2)) & ~15) + 1);
        RoomTemplate room = RoomTemplateManager.INSTANCE.getById(ResourceLocation.parse("extractrooms:backrooms_room/break_room"));
        // An empty template would let the comparison below pass without checking anything.
        assertFalse(room.blocks().isEmpty());
        // Only the block is compared, not the full state, and a failure names the local position.
        room.blocks().forEach((local, state) -> assertEquals(state.getBlock(), backrooms.getBlockState(corner.offset(local.getX(), local.getY(), local.getZ())).getBlock(), local.toString()));
    }
}
