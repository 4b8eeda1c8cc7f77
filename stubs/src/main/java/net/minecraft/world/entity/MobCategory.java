// Stand-in for Minecraft 1.21.1's MobCategory: only what Extractrooms and the host's natural spawning call.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;

public enum MobCategory {
    MONSTER("monster", 70, false), CREATURE("creature", 10, true), AMBIENT("ambient", 15, false), MISC("misc", -1, true);

    /**
     * The game's water categories fail to parse here.
     */
    public static final Codec<MobCategory> CODEC = Codec.STRING.comapFlatMap(name -> Arrays.stream(values()).filter(c -> c.name.equals(name)).findFirst()
            .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown mob category " + name)), MobCategory::getName);

    private final String name;
    private final int max;
    private final boolean persistent;

    MobCategory(String name, int max, boolean persistent) {
        this.name = name;
        this.max = max;
        this.persistent = persistent;
    }

    public String getName() { return name; }
    /** The cap on natural spawns, per 289 chunks (17 by 17) near players. */
    public int getMaxInstancesPerChunk() { return max; }
    /** Spawned only every 400 ticks, and kept when far from players. */
    public boolean isPersistent() { return persistent; }
}
