// Stand-in for Minecraft 1.21.1's ClientChunkCache: the client level's chunks; a missing chunk is made empty on demand.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;

/**
 * Chunks are kept by packed position.
 */
public class ClientChunkCache extends ChunkSource {
    private final ClientLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    @Override
    public ChunkAccess getChunk(int x, int z, boolean load) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.get(key);
        // This stub makes and stores a new chunk, while Minecraft returns one shared empty chunk.
        if (chunk == null && load) {
            chunk = new LevelChunk(level, new ProtoChunk(new ChunkPos(x, z), level));
            chunks.put(key, chunk);
        }
        return chunk;
    }
}
