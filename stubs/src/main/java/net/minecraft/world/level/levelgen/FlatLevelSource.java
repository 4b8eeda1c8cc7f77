// Stand-in for Minecraft 1.21.1's FlatLevelSource (the layers given directly, bottom up, not through FlatLevelGeneratorSettings); only what the start calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class FlatLevelSource extends ChunkGenerator {
    private final List<BlockState> layers;
    private final int minY;

    public FlatLevelSource(BiomeSource biomeSource, int minY, List<BlockState> layers) {
        super(biomeSource);
        this.minY = minY;
        this.layers = layers;
    }

    /**
     * A unit codec encodes no fields, so none of the layers are written out, unlike the real
     * generator's settings codec.
     */
    @Override protected MapCodec<? extends ChunkGenerator> codec() { return MapCodec.unit(this); }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = 0; i < layers.size(); i++)
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
                chunk.setBlockState(p.set(chunk.getPos().getMinBlockX() + x, minY + i, chunk.getPos().getMinBlockZ() + z), layers.get(i), false);
        return CompletableFuture.completedFuture(chunk);
    }

    @Override public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {}
    @Override public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) {}
    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    @Override public int getGenDepth() { return 384; }
    /**
     * Sea level is the floor of the layers here, while the real flat source returns a fixed value.
     */
    @Override public int getSeaLevel() { return minY; }
    @Override public int getMinY() { return minY; }
    /**
     * Ignores the heightmap type and gives the top of all layers even when they are air, while the
     * real source counts only layers that the type's predicate accepts.
     */
    @Override public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) { return minY + layers.size(); }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        BlockState[] column = new BlockState[level.getHeight()];
        java.util.Arrays.fill(column, Blocks.AIR.defaultBlockState());
        for (int i = 0; i < layers.size(); i++) column[minY + i - level.getMinBuildHeight()] = layers.get(i);
        return new NoiseColumn(level.getMinBuildHeight(), column);
    }

    @Override public void addDebugScreenInfo(List<String> info, RandomState randomState, BlockPos pos) {}
}
