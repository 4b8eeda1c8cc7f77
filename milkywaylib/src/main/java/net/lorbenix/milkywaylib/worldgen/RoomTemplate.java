package net.lorbenix.milkywaylib.worldgen;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A room loaded from a structure NBT file.
 *
 * @param id              the structure id named by the template JSON
 * @param weight          relative weight for weighted picks
 * @param type            room type, lower case ("standard" by default)
 * @param extra           the template's other JSON fields, for the caller; never null
 * @param biomes          biome names the room may appear in; empty = any
 * @param blocks          local position to block state, air left out
 * @param blockEntityData local position to block entity NBT
 * @param openingMask     openings the room forces (N=1, S=2, E=4, W=8), or -1
 * @param minClusterSize  smallest merged cluster the room fits
 * @param maxClusterSize  largest merged cluster the room fits
 * @param allowTall       may be placed in tall rooms
 * @param allowStandard   may be placed in standard-height rooms
 */
public record RoomTemplate(
        ResourceLocation id,
        int weight,
        String type,
        JsonObject extra,
        List<String> biomes,
        Map<BlockPos, BlockState> blocks,
        Map<BlockPos, CompoundTag> blockEntityData,
        int openingMask,
        int minClusterSize,
        int maxClusterSize,
        boolean allowTall,
        boolean allowStandard
) {}
