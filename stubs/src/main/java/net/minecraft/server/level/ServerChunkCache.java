// Stand-in for Minecraft 1.21.1's ServerChunkCache: makes chunks on first use through the level's generator: only what Extractrooms calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final StructureManager structureManager;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final Map<Long, LevelChunk> fullChunks = new HashMap<>();
    private final Set<Long> decorating = new HashSet<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, long seed) {
        this.level = level;
        this.generator = generator;
        this.randomState = new RandomState(seed);
        this.structureManager = new StructureManager(level.registryAccess());
    }

    @Override public ChunkGenerator getGenerator() { return generator; }
    @Override public RandomState randomState() { return randomState; }
    public Collection<LevelChunk> getLoadedChunks() { return List.copyOf(fullChunks.values()); }

    @Nullable @Override
    public ChunkAccess getChunk(int x, int z, boolean load) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk full = fullChunks.get(key);
        if (full != null || !load) return full;
        if (!decorating.add(key)) return chunks.get(key);
        try {
            ChunkAccess proto = getGeneratedChunk(x, z);
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) getGeneratedChunk(x + dx, z + dz);
            WorldGenRegion region = new WorldGenRegion(level, proto.getPos(), this);
            generator.applyBiomeDecoration(region, proto, structureManager);
            return promote(key, (ProtoChunk) proto);
        } finally {
            decorating.remove(key);
        }
    }

    /** The chunk with its blocks laid out by the generator (made now if new), before features run. */
    ChunkAccess getGeneratedChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> {
            ProtoChunk proto = new ProtoChunk(new ChunkPos(x, z), level);
            // Only biomes and noise are run before features; the game's chunk steps also place
            // structure starts and references, build the surface and run carvers, and it reads a
            // saved chunk from disk before generating one.
            generator.createBiomes(randomState, Blender.empty(), structureManager, proto).join();
            return generator.fillFromNoise(Blender.empty(), randomState, structureManager, proto).join();
        });
    }

    private LevelChunk promote(long key, ProtoChunk proto) {
        LevelChunk chunk = new LevelChunk(level, proto);
        chunks.put(key, chunk);
        fullChunks.put(key, chunk);
        // Light and the game's one-time mob spawning at generation are not run before the chunk
        // becomes full, unlike the game's light and spawn steps.
        proto.drainTicksTo(level.getBlockTicks(), level.getGameTime());
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int s = 0; s < chunk.getSectionsCount(); s++) {
            if (!chunk.hasSection(s)) continue;
            int y0 = chunk.getMinBuildHeight() + (s << 4);
            for (int i = 0; i < 4096; i++) {
                p.set(chunk.getPos().getMinBlockX() + (i & 15), y0 + (i >> 8), chunk.getPos().getMinBlockZ() + ((i >> 4) & 15));
                if (chunk.getBlockState(p).getBlock() instanceof EntityBlock) chunk.getBlockEntity(p);
            }
        }
        for (CompoundTag tag : proto.getEntities()) EntityType.create(tag, level).ifPresent(level::addFreshEntity);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level));
        return chunk;
    }
}
