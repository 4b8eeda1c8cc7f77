/*
 * Before each test, a structure file is written into a temporary pack. Its palette holds stone,
 * air and a data-mode structure block, and it places three blocks, the last of which carries
 * block-entity data. Each test then writes room JSON files under the manager's "rooms" folder,
 * reloads the manager and checks the parsed templates. The checks cover default values, leftover
 * keys gathered as extra, the block and block-entity maps, lookup by opening mask and by type, and
 * whether the returned collections stay the same objects until a reload.
 */
package net.lorbenix.milkywaylib.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.lorbenix.milkywaylib.Packs;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StructureBlock;
import net.minecraft.world.level.block.state.properties.StructureMode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RoomTemplateManagerTest {
    @TempDir Path pack;
    final RoomTemplateManager manager = new RoomTemplateManager("rooms");

    @BeforeEach
    void structure() throws Exception {
        CompoundTag root = new CompoundTag();
        ListTag palette = new ListTag();
        palette.add(state(Blocks.STONE, null));
        palette.add(state(Blocks.AIR, null));
        CompoundTag props = new CompoundTag();
        props.putString("mode", "data");
        palette.add(state(Blocks.STRUCTURE_BLOCK, props));
        root.put("palette", palette);
        ListTag blocks = new ListTag();
        // Palette indices 0, 1 and 2 are the stone, air and structure-block entries above, which
        // the "state" ints of these blocks refer to.
        blocks.add(block(0, 0, 0, 0, null));
        blocks.add(block(1, 0, 0, 1, null));
        CompoundTag be = new CompoundTag();
        be.putString("metadata", "chest");
        blocks.add(block(2, 1, 3, 2, be));
        root.put("blocks", blocks);
        // The room files name this structure as test:room/a, and the tests expect that id to find
        // this file.
        Packs.writeNbt(pack, "test/structures/room/a.nbt", root);
    }

    @Test
    void readsTemplateDefaultsExtraAndStructure() {
        // a.json sets only some fields, so the rest show their defaults; b.json names a structure
        // that was never written.
        Packs.write(pack, "test/rooms/a.json", """
                {"nbt": "test:room/a", "openings": ["NS", "*"], "time_bonus_seconds": 30,
                 "extra": {"endless_mode": false}}""");
        Packs.write(pack, "test/rooms/b.json", "{\"nbt\": \"test:room/missing\"}");
        Packs.reload(manager, pack);

        assertEquals(1, manager.allTemplates().size(), "a template whose structure file is missing is skipped");
        RoomTemplate t = manager.getById(ResourceLocation.parse("test:room/a"));
        assertEquals(1, t.weight());
        assertEquals("standard", t.type());
        // With no forced opening_mask the mask reads -1; the openings list only decides which
        // masks list the template.
        assertEquals(-1, t.openingMask());
        assertEquals(List.of(), t.biomes());
        assertTrue(t.minClusterSize() == 1 && t.maxClusterSize() == 1 && t.allowTall() && t.allowStandard());
        // time_bonus_seconds is not a key the manager takes for itself, so it stays in extra, and
        // the keys of the nested extra object are merged in beside it.
        assertEquals(30, t.extra().get("time_bonus_seconds").getAsInt());
        assertFalse(t.extra().get("endless_mode").getAsBoolean());
        assertFalse(t.extra().has("nbt") || t.extra().has("openings"), "keys the library reads are not extra");

        // Of the three placed blocks only air is dropped; stone sits at the origin, and the
        // structure block at (2,1,3) keeps its data mode and its metadata tag.
        assertEquals(2, t.blocks().size(), "air is left out");
        assertEquals(Blocks.STONE.defaultBlockState(), t.blocks().get(BlockPos.ZERO));
        assertEquals(StructureMode.DATA, t.blocks().get(new BlockPos(2, 1, 3)).getValue(StructureBlock.MODE));
        assertEquals("chest", t.blockEntityData().get(new BlockPos(2, 1, 3)).getString("metadata"));

        // Openings are bits N=1, S=2, E=4 and W=8, which the "wN" case below also bears out, so
        // "NS" is mask 3 and "*" is 15, while east plus west (12) lists nothing.
        assertEquals(List.of(t), manager.getForMask(1 | 2));
        assertEquals(List.of(t), manager.getForMask(0xF), "\"*\" lists it under all four openings");
        // assertSame requires the very empty list that List.of() gives, not a newly built one.
        assertSame(List.of(), manager.getForMask(4 | 8));
    }

    @Test
    void typeAndForcedMaskAreParsedInEitherForm() {
        // Type and opening_mask letters are read in any case: "EXIT" is stored as "exit", a lookup
        // by "Exit" finds it, and "wN" gives W|N = 8|1 = 9.
        Packs.write(pack, "test/rooms/exit.json", "{\"nbt\": \"test:room/a\", \"type\": \"EXIT\", \"opening_mask\": \"wN\", \"weight\": 4}");
        Packs.reload(manager, pack);
        RoomTemplate exit = manager.getByType("Exit").get(0);
        assertEquals("exit", exit.type());
        assertEquals(1 | 8, exit.openingMask());
        assertEquals(4, exit.weight());
        // Only the exit template exists in this test's fresh pack, so the standard group is empty.
        assertTrue(manager.getByType("standard").isEmpty());

        // Rewriting the file replaces the template on reload, and a numeric opening_mask is taken
        // as the mask itself.
        Packs.write(pack, "test/rooms/exit.json", "{\"nbt\": \"test:room/a\", \"opening_mask\": 6}");
        Packs.reload(manager, pack);
        assertEquals(6, manager.allTemplates().iterator().next().openingMask());
    }

    @Test
    void collectionsKeepTheirIdentityUntilTheNextReload() {
        Packs.write(pack, "test/rooms/a.json", "{\"nbt\": \"test:room/a\", \"openings\": [\"E\"]}");
        Packs.reload(manager, pack);
        var all = manager.allTemplates();
        var east = manager.getForMask(4);
        var standard = manager.getByType("standard");
        // Repeated calls without a reload must return the same collection objects, and those
        // collections are read-only.
        assertSame(all, manager.allTemplates());
        assertSame(east, manager.getForMask(4));
        assertSame(standard, manager.getByType("standard"));
        assertThrows(UnsupportedOperationException.class, () -> east.clear());

        // A reload builds new collections even when no file changed.
        Packs.reload(manager, pack);
        assertNotSame(all, manager.allTemplates());
        assertNotSame(east, manager.getForMask(4));
    }

    /**
     * Builds a palette entry in structure-file form: the block's registry name, plus its
     * properties only when they are given.
     */
    private static CompoundTag state(Block block, CompoundTag props) {
        CompoundTag t = new CompoundTag();
        t.putString("Name", BuiltInRegistries.BLOCK.getKey(block).toString());
        if (props != null) t.put("Properties", props);
        return t;
    }

    /**
     * Builds a placed-block entry: the position as a three-int list, the palette index, and
     * block-entity data only when it is given.
     */
    private static CompoundTag block(int x, int y, int z, int state, CompoundTag nbt) {
        CompoundTag t = new CompoundTag();
        ListTag pos = new ListTag();
        pos.add(IntTag.valueOf(x));
        pos.add(IntTag.valueOf(y));
        pos.add(IntTag.valueOf(z));
        t.put("pos", pos);
        t.putInt("state", state);
        if (nbt != null) t.put("nbt", nbt);
        return t;
    }
}
