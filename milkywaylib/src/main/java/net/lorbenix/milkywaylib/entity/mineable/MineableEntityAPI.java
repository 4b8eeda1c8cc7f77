package net.lorbenix.milkywaylib.entity.mineable;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * Marks entities as mineable: hit with a tool like a block instead of being fought. The settings
 * are the same fields as the mineable-entity data files (see {@code MineableEntityProvider}).
 */
public final class MineableEntityAPI {
    private MineableEntityAPI() {}

    /**
     * @param hardness      block-like hardness
     * @param toolTag       item tag of the proper tool, e.g. "minecraft:pickaxes"
     * @param minTier       lowest tool tier that mines it, e.g. "stone"
     * @param lootTable     loot table dropped when mined out
     * @param soundType     block sound type name used for hits, e.g. "bone"
     * @param particleBlock block whose break particles are shown
     */
    public record Mineable(float hardness, String toolTag, String minTier, String lootTable, String soundType, String particleBlock) {}

    private static final Map<Entity, Mineable> MINEABLE = new WeakHashMap<>();

    public static synchronized void makeMineable(Entity entity, float hardness, String toolTag, String minTier,
                                                 String lootTable, String soundType, String particleBlock) {
        MINEABLE.put(entity, new Mineable(hardness, toolTag, minTier, lootTable, soundType, particleBlock));
    }

    /** The entity's mining settings, or null if it was never made mineable. */
    @Nullable
    public static synchronized Mineable get(Entity entity) {
        return MINEABLE.get(entity);
    }
}
