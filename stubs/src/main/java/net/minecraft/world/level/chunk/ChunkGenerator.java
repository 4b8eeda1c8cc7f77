// Stand-in for Minecraft 1.21.1's ChunkGenerator: only what Extractrooms calls.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public abstract class ChunkGenerator {
    public static final Codec<ChunkGenerator> CODEC = BuiltInRegistries.CHUNK_GENERATOR.byNameCodec().dispatchStable(ChunkGenerator::codec, c -> c);
    protected final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    protected abstract MapCodec<? extends ChunkGenerator> codec();
    public BiomeSource getBiomeSource() { return biomeSource; }

    public CompletableFuture<ChunkAccess> createBiomes(RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess chunk) {
        // This fills the biomes at once on the caller's thread and returns a finished future; the
        // game's version runs the fill asynchronously.
        chunk.fillBiomesFromNoise(biomeSource, randomState.sampler());
        return CompletableFuture.completedFuture(chunk);
    }

    public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk);
    public abstract void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk);
    public abstract void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step);
    public abstract void spawnOriginalMobs(WorldGenRegion region);
    public abstract int getGenDepth();
    public abstract int getSeaLevel();
    public abstract int getMinY();
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState);
    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState);
    public abstract void addDebugScreenInfo(List<String> info, RandomState randomState, BlockPos pos);

    /** Places, step by step, every placed feature of the chunk's biomes, each with its own seeded random. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        // Only this chunk's own biomes are gathered here. The game collects the biomes of the 3 by
        // 3 chunks around it and keeps those its biome source can produce.
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        int qy0 = chunk.getMinBuildHeight() >> 2, qy1 = chunk.getMaxBuildHeight() >> 2;
        for (int qy = qy0; qy < qy1; qy++) for (int qx = 0; qx < 4; qx++) for (int qz = 0; qz < 4; qz++)
            biomes.add(chunk.getNoiseBiome((chunk.getPos().x << 2) + qx, qy, (chunk.getPos().z << 2) + qz));
        BlockPos origin = new BlockPos(chunk.getPos().getMinBlockX(), chunk.getMinBuildHeight(), chunk.getPos().getMinBlockZ());
        long decorationSeed = RandomSource.create(level.getSeed()).nextLong() ^ chunk.getPos().toLong() * 341873128712L;
        for (int step = 0; step < GenerationStep.Decoration.values().length; step++) {
            List<PlacedFeature> features = new ArrayList<>();
            for (Holder<Biome> b : biomes) {
                if (step >= b.value().features().size()) continue;
                for (Holder<PlacedFeature> f : b.value().features().get(step)) if (!features.contains(f.value())) features.add(f.value());
            }
            // Each feature is seeded from its index in this chunk's merged list and from the step.
            // The game instead uses its decoration and feature seeds with a global feature order,
            // and places structures in each step, which this stub does not, so the output differs
            // from the game's.
            for (int i = 0; i < features.size(); i++)
                features.get(i).place(level, this, RandomSource.create(decorationSeed + i + 10000L * step), origin);
        }
    }
}
