/*
 * Checks that BackroomsZoneConfig takes zones from pack files under extractrooms/backrooms_zone,
 * keyed by file name. It also checks that get returns the caller's scale and threshold for any
 * zone that has no file. The second test loads the mod's own resources and compares the four zones
 * shipped there.
 */
package net.lorbenix.extractrooms.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.lorbenix.extractrooms.Packs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackroomsZoneConfigTest {
    /**
     * JUnit gives each test a new empty temporary directory to use as the pack.
     */
    @TempDir Path pack;

    @Test
    void zonesAreKeyedByFileNameAndFallBackToTheCallersDefaults() {
        BackroomsZoneConfig config = new BackroomsZoneConfig();
        // Before any reload, the caller's defaults come back.
        assertEquals(new BackroomsZoneConfig.Zone(3f, 0.65f), config.get("dark_zone", 3f, 0.65f));
        Packs.write(pack, "extractrooms/backrooms_zone/dark_zone.json", "{\"scale\": 8.5, \"threshold\": 0.2}");
        Packs.reload(config, pack);
        assertEquals(new BackroomsZoneConfig.Zone(8.5f, 0.2f), config.get("dark_zone", 3f, 0.65f));
        // The temporary pack has no office_split file, so the defaults apply.
        assertEquals(new BackroomsZoneConfig.Zone(5f, 0.75f), config.get("office_split", 5f, 0.75f));
    }

    @Test
    void theModsOwnZonesMatchTheGeneratorDefaults() {
        BackroomsZoneConfig config = new BackroomsZoneConfig();
        Packs.reload(config, Path.of("src/main/resources"));
        // The defaults passed are 0, so a match proves the values came from the mod's files. The
        // path is resolved against the working directory.
        assertEquals(new BackroomsZoneConfig.Zone(3f, 0.65f), config.get("dark_zone", 0, 0));
        assertEquals(new BackroomsZoneConfig.Zone(3f, 0.65f), config.get("tall_zone", 0, 0));
        assertEquals(new BackroomsZoneConfig.Zone(3f, 0.65f), config.get("pillar_zone", 0, 0));
        assertEquals(new BackroomsZoneConfig.Zone(5f, 0.75f), config.get("office_split", 0, 0));
    }
}
