package net.lorbenix.extractrooms.worldgen;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Backrooms room shape + behaviour.
 *
 * <p>The room shape data comes from milkywaylib's {@link net.lorbenix.milkywaylib.worldgen.RoomTemplate}.
 *
 * <p>This type adds Backrooms-specific fields, partly read from the library {@code extra} JSON block:
 * <ul>
 *   <li>{@link #type} &mdash; standard or exit</li>
 *   <li>{@link #biomes} &mdash; biomes this template can spawn in</li>
 *   <li>{@link #timeBonusSeconds} &mdash; bonus seconds (0 when not set)</li>
 *   <li>{@link #timeBonusMode} &mdash; how the bonus applies: once per squad, or per player</li>
 *   <li>{@link #endlessMode} / {@link #timedMode} &mdash; per-template selection flags, true by default.
 *       If a template uses "endless_mode_only: true", timedMode is set to false.</li>
 * </ul>
 */
public record RoomTemplate(
        ResourceLocation id,
        int weight,
        BackroomsRoomType type,
        List<String> biomes,
        Map<BlockPos, BlockState> blocks,
        Map<BlockPos, CompoundTag> blockEntityData,
        int timeBonusSeconds,
        TimeBonusMode timeBonusMode,
        int openingMask,
        int minClusterSize,
        int maxClusterSize,
        boolean allowTall,
        boolean allowStandard,
        boolean endlessMode,
        boolean timedMode
) {
    /** Reward delivery for {@link #timeBonusSeconds}. Mode is per-template. */
    public enum TimeBonusMode { SQUAD, PER_PLAYER }

    public boolean matchesClusterSize(int n) {
        // Both bounds are inclusive: min 2, max 4 matches 2, 3 and 4. If min > max, nothing
        // matches.
        return n >= minClusterSize && n <= maxClusterSize;
    }

    public boolean matchesHeight(boolean tall) { return tall ? allowTall : allowStandard; }
    /**
     * Each call reads one flag. A template with both height flags false never matches on height.
     */
    public boolean matchesMode(boolean endless) { return endless ? endlessMode : timedMode; }

    /** Wraps a milkywaylib template with the Backrooms-specific behaviour fields read from {@code extra}. */
    static RoomTemplate from(net.lorbenix.milkywaylib.worldgen.RoomTemplate lib) {
        // Any type other than "exit" (in any case), including a null type, becomes STANDARD.
        BackroomsRoomType t = "exit".equalsIgnoreCase(lib.type()) ? BackroomsRoomType.EXIT : BackroomsRoomType.STANDARD;
        JsonObject extra = lib.extra();
        // A missing key gives 0.
        int timeBonus = extra.has("time_bonus_seconds") ? extra.get("time_bonus_seconds").getAsInt() : 0;
        // A missing key, or any value other than "per_player" (in any case), gives SQUAD.
        TimeBonusMode timeMode = extra.has("time_bonus_mode")
                && extra.get("time_bonus_mode").getAsString().equalsIgnoreCase("per_player")
                ? TimeBonusMode.PER_PLAYER : TimeBonusMode.SQUAD;
        // An absent flag means enabled; only an explicit false turns a mode off.
        boolean endless = !extra.has("endless_mode") || extra.get("endless_mode").getAsBoolean();
        boolean timed = !extra.has("timed_mode") || extra.get("timed_mode").getAsBoolean();
        // "endless_mode_only": true forces timedMode=false and endlessMode=true
        if (extra.has("endless_mode_only") && extra.get("endless_mode_only").getAsBoolean()) {
            timed = false;
            endless = true;
        }
        return new RoomTemplate(
                lib.id(),
                lib.weight(),
                t,
                lib.biomes(),
                lib.blocks(),
                lib.blockEntityData(),
                timeBonus,
                timeMode,
                lib.openingMask(),
                lib.minClusterSize(),
                lib.maxClusterSize(),
                lib.allowTall(),
                lib.allowStandard(),
                endless,
                timed);
    }
}
