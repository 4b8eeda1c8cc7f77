// Stand-in for Minecraft 1.21.1's LevelReader: only what Extractrooms calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Height and light come from scanning block states on each call, where the game reads stored
 * heightmaps and its light engine; this light only tells occluding blocks from all others.
 */
public interface LevelReader extends BlockGetter {
    @Nullable ChunkAccess getChunk(int x, int z, boolean load);
    boolean isClientSide();
    DimensionType dimensionType();
    RegistryAccess registryAccess();
    Holder<Biome> getBiome(BlockPos pos);
    int getSkyDarken();

    @Override default int getMinBuildHeight() { return dimensionType().minY(); }
    @Override default int getHeight() { return dimensionType().height(); }

    default ChunkAccess getChunk(int x, int z) { return getChunk(x, z, true); }
    default ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean hasChunk(int x, int z) { return getChunk(x, z, false) != null; }
    default boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** Y of the first block above the column's highest block matching the heightmap type. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, getMaxBuildHeight() - 1, z);
        for (; p.getY() >= getMinBuildHeight(); p.move(Direction.DOWN))
            if (type.isOpaque().test(getBlockState(p))) return p.getY() + 1;
        return getMinBuildHeight();
    }


    /** Sky light: 15 under open sky in a dimension with sky light, else 0 (no sideways spread). */
    default int getSkyLight(BlockPos pos) {
        if (!dimensionType().hasSkyLight()) return 0;
        BlockPos.MutableBlockPos p = pos.mutable();
        // Unlike the game, water, leaves and other blocks that only dim light let full sky light
        // through here, and columns in chunks that are not loaded count as open sky.
        while (p.move(Direction.UP).getY() < getMaxBuildHeight())
            if (hasChunkAt(p) && getBlockState(p).canOcclude()) return 0;
        return 15;
    }

    /** Block light: the brightest emitter within reach through non-occluding blocks, minus the path length. */
    default int getBlockLight(BlockPos pos) {
        java.util.Map<BlockPos, Integer> seen = new java.util.HashMap<>();
        java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();
        BlockPos start = pos.immutable();
        seen.put(start, 0);
        queue.add(start);
        int best = 0;
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            int dist = seen.get(p);
            if (dist >= 15 - best || !hasChunkAt(p)) continue;
            BlockState s = getBlockState(p);
            best = Math.max(best, s.getLightEmission() - dist);
            if (dist > 0 && s.canOcclude()) continue;
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (!seen.containsKey(n) && !isOutsideBuildHeight(n)) {
                    seen.put(n, dist + 1);
                    queue.add(n);
                }
            }
        }
        return best;
    }

    default int getMaxLocalRawBrightness(BlockPos pos) { return Math.max(getSkyLight(pos) - getSkyDarken(), getBlockLight(pos)); }
}
