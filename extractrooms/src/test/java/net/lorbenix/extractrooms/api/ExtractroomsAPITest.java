/*
 * Tests lamp suppression and the nearest-exit lookup against a ServerLevel built by hand with a
 * BackroomsChunkGenerator and seed 7, ticked directly instead of through console lines. JUnit
 * makes a new instance, and so a new level, for each test, but the suppression set is static, so
 * it is cleared after each one.
 */
package net.lorbenix.extractrooms.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.OptionalLong;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.worldgen.BackroomsBiomeSource;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.dimension.DimensionType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExtractroomsAPITest {
    final ServerLevel level = new ServerLevel(new MinecraftServer(), ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("extractrooms_test:lamps")), new DimensionType(OptionalLong.of(6000), false, false, 0, 384),
            new BackroomsChunkGenerator(new BackroomsBiomeSource(List.of(Holder.direct(new Biome(List.of()))))), 7L);
    final BlockPos lamp = new BlockPos(3, 200, 3);

    @BeforeAll
    static void loadMod() throws Exception {
        Main.start(0L);
    }

    @AfterEach
    void forgetLamp() {
        // SUPPRESSED outlives the level, so a position left in it would keep the lamp suppressed
        // in the next test.
        GlaringLampBlock.SUPPRESSED.remove(lamp);
    }

    boolean lit() {
        return level.getBlockState(lamp).getValue(BlockStateProperties.LIT);
    }

    void tick(int n) {
        // The supplier always answers true, so each tick runs as if it had time to spare.
        for (int i = 0; i < n; i++) level.tick(() -> true);
    }

    @Test
    void suppressedLampsGoDarkAndComeBackWhenReleased() {
        level.setBlockAndUpdate(lamp, ModBlocks.GLARING_LAMP.get().defaultBlockState().setValue(BlockStateProperties.LIT, true));
        // The block above is not a glaring lamp, so suppression there is refused.
        assertFalse(ExtractroomsAPI.suppressLamp(level, lamp.above()), "only glaring lamps can be suppressed");
        assertTrue(ExtractroomsAPI.suppressLamp(level, lamp));
        tick(3);
        assertFalse(lit());
        tick(5);
        assertFalse(lit(), "it stays dark while suppressed");

        assertTrue(ExtractroomsAPI.unsuppressLamp(level, lamp));
        // A second release finds nothing suppressed and returns false.
        assertFalse(ExtractroomsAPI.unsuppressLamp(level, lamp));
        tick(3);
        assertTrue(lit(), "a lamp the suppression turned off is lit again");
    }

    @Test
    void aLampThatWasOffStaysOffAfterRelease() {
        level.setBlockAndUpdate(lamp, ModBlocks.GLARING_LAMP.get().defaultBlockState());
        ExtractroomsAPI.suppressLamp(level, lamp);
        tick(3);
        ExtractroomsAPI.unsuppressLamp(level, lamp);
        tick(3);
        // Release only relights lamps that suppression turned off; this one was unlit before it.
        assertFalse(lit());
    }

    @Test
    void theNearestExitComesFromTheLevelsOwnMaze() {
        assertTrue(ExtractroomsAPI.getNearestExitPos(level, new BlockPos(500, 61, -300)).isPresent());
        // The API answer must equal the generator's own search from the maze of seed 7, the seed
        // this level was built with.
        assertEquals(BackroomsChunkGenerator.findNearestExitChunk(BackroomsChunkGenerator.mazePosRandFor(7L), new BlockPos(500, 61, -300)),
                ExtractroomsAPI.getNearestExitPos(level, new BlockPos(500, 61, -300)));
    }
}
