// Stand-in for Minecraft 1.21.1's ProtoChunk: a chunk being generated: only what Extractrooms calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;

public class ProtoChunk extends ChunkAccess {
    private final List<CompoundTag> entities = new ArrayList<>();

    public ProtoChunk(ChunkPos pos, LevelHeightAccessor heightAccessor) { super(pos, heightAccessor); }

    public void addEntity(CompoundTag tag) { entities.add(tag); }
    public List<CompoundTag> getEntities() { return entities; }
}
