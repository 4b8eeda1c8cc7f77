/*
 * Checks three properties of the backrooms chunk generator in a standalone level built by
 * backrooms(seed). First, a seed alone fixes the room layout, however the chunks are generated.
 * Second, exit chunks number at most one per square region of exitSpacing chunks and stay 8 chunks
 * clear of that region's far edges. Third, the nearest exit found from the maze random is an exit
 * room whose portal block really appears in the generated level. The level uses a test dimension
 * key, and rooms() fingerprints a chunk's room layer.
 */
package net.lorbenix.extractrooms.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BackroomsChunkGeneratorTest {
    @BeforeAll
    static void loadMod() throws Exception {
        // This runs once before every test in the class, because the templates and zones must be
        // loaded before any chunk generates.
        Main.start(0L); // registers the mod and loads its data (room templates, zones)
    }

    /** A level of its own, so the mod's backrooms event handlers leave it alone. */
    static final ResourceKey<Level> MAZE = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("extractrooms_test:maze"));

    /**
     * Both biomes are built directly with empty lists. The level gets the mod's generator and
     * biome source under the MAZE key with the given seed.
     */
    static ServerLevel backrooms(long seed) {
        List<Holder<Biome>> biomes = List.of(Holder.direct(new Biome(List.of())), Holder.direct(new Biome(List.of())));
        return new ServerLevel(new MinecraftServer(), MAZE, new DimensionType(OptionalLong.of(6000), false, false, 0, 384),
                new BackroomsChunkGenerator(new BackroomsBiomeSource(biomes)), seed);
    }

    /** A fingerprint of the room layer of a chunk: every block from the floor to above the tallest ceiling. */
    static String rooms(ServerLevel level, int cx, int cz) {
        StringBuilder sb = new StringBuilder();
        // The scan covers FLOOR_Y-1 up to FLOOR_Y+ROOM_H_TALL+1 inclusive, each layer in x-then-z
        // order. Two fingerprints are equal only if every block state matches at the same place.
        for (int y = BackroomsChunkGenerator.FLOOR_Y - 1; y <= BackroomsChunkGenerator.FLOOR_Y + BackroomsChunkGenerator.ROOM_H_TALL + 1; y++)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) sb.append(level.getBlockState(new BlockPos(cx * 16 + x, y, cz * 16 + z))).append(';');
        return sb.toString();
    }

    @Test
    void theSameSeedGivesTheSameRoomsWhateverTheOrderOfGeneration() {
        // a and b share seed 42, and other uses seed 43.
        ServerLevel a = backrooms(42), b = backrooms(42), other = backrooms(43);
        String a1 = rooms(a, 3, -2);
        // b generates neighbouring chunks first, so any dependence on generation order would
        // change b's chunk (3, -2).
        rooms(b, 4, -2);
        rooms(b, 2, -1);
        assertEquals(a1, rooms(b, 3, -2));
        assertEquals(rooms(a, -7, 5), rooms(b, -7, 5));
        // This checks that the fingerprint holds real walls and is not just air.
        assertTrue(a1.contains(ModBlocks.FAMILIAR_WALL.getId().getPath()) || a1.contains(ModBlocks.BEIGE_WALL.getId().getPath()));
        boolean differs = false;
        // The loop stops at the first chunk along cz 0 (cx 0 to 3) whose fingerprints differ.
        for (int cx = 0; cx < 4 && !differs; cx++) differs = !rooms(a, cx, 0).equals(rooms(other, cx, 0));
        assertTrue(differs, "another seed gives another maze");
    }

    @Test
    void exitRoomsKeepOnePerRegionApartByTheSeparation() {
        PositionalRandomFactory maze = BackroomsChunkGenerator.mazePosRandFor(42);
        int spacing = BackroomsChunkGenerator.exitSpacing();
        for (int rx = -1; rx <= 1; rx++) {
            for (int rz = -1; rz <= 1; rz++) {
                int found = 0;
                // Region rx covers chunk x from rx*spacing up to (rx+1)*spacing-1. The 3x3 regions
                // around the origin include negative chunk coordinates.
                for (int cx = rx * spacing; cx < (rx + 1) * spacing; cx++)
                    for (int cz = rz * spacing; cz < (rz + 1) * spacing; cz++) {
                        if (!BackroomsChunkGenerator.isExitChunk(maze, cx, cz)) continue;
                        found++;
                        // An exit's offset inside its region must be below spacing-8. For example,
                        // if spacing were 32, the offsets allowed would be 0 to 23.
                        assertTrue(cx - rx * spacing < spacing - 8 && cz - rz * spacing < spacing - 8, "separation from the next region");
                    }
                // A region may hold no exit, but never more than one.
                assertTrue(found <= 1);
            }
        }
    }

    @Test
    void theNearestExitIsAnExitRoomWithItsPortalInTheGeneratedChunk() {
        ServerLevel level = backrooms(42);
        PositionalRandomFactory maze = BackroomsChunkGenerator.mazePosRandFor(42);
        Optional<BlockPos> exit = BackroomsChunkGenerator.findNearestExitChunk(maze, BlockPos.ZERO);
        assertTrue(exit.isPresent());
        // The shift by 4 turns block coordinates into chunk coordinates and rounds down for
        // negatives too; for example, -1 >> 4 is -1.
        int cx = exit.get().getX() >> 4, cz = exit.get().getZ() >> 4;
        assertTrue(BackroomsChunkGenerator.isExitChunk(maze, cx, cz));
        RoomTemplate tmpl = BackroomsChunkGenerator.getRoomTemplateAt(maze, cx, cz, false);
        assertEquals(BackroomsRoomType.EXIT, tmpl.type());
        BlockPos portal = BackroomsChunkGenerator.findExitPortalPos(tmpl, cx, cz);
        // Reading the block generates the chunk, so this compares the generator's real output with
        // the position worked out from a separately built maze random.
        assertTrue(level.getBlockState(portal).is(ModBlocks.EXIT_PORTAL.get()), "the maze random of the features is the level's own");
        assertTrue(BackroomsChunkGenerator.findNearestExitChunk(maze, BlockPos.ZERO, true).isEmpty(), "the endless maze has no exits");
    }
}
