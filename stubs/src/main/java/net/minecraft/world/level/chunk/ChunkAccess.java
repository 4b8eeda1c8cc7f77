// Stand-in for Minecraft 1.21.1's ChunkAccess: 16x16 columns of block states in 16-high sections: only what Extractrooms calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.ticks.TickContainerAccess;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor levelHeightAccessor;
    /** Per 16-high section the global state id of each block (see Block.getId); null = all air. */
    protected final char[][] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities;
    protected final LevelTicks<Block> blockTicks;
    protected final List<Holder<Biome>> biomes;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = pos;
        this.levelHeightAccessor = heightAccessor;
        this.sections = new char[(heightAccessor.getHeight() + 15) >> 4][];
        this.blockEntities = new HashMap<>();
        this.pendingBlockEntities = new HashMap<>();
        this.blockTicks = new LevelTicks<>();
        this.biomes = new ArrayList<>();
    }

    /** Shares the storage of another chunk (used when a generated chunk becomes a level chunk). */
    protected ChunkAccess(ChunkAccess from) {
        this.chunkPos = from.chunkPos;
        this.levelHeightAccessor = from.levelHeightAccessor;
        this.sections = from.sections;
        this.blockEntities = from.blockEntities;
        this.pendingBlockEntities = from.pendingBlockEntities;
        this.blockTicks = from.blockTicks;
        this.biomes = from.biomes;
    }

    public ChunkPos getPos() { return chunkPos; }
    @Override public int getMinBuildHeight() { return levelHeightAccessor.getMinBuildHeight(); }
    @Override public int getHeight() { return levelHeightAccessor.getHeight(); }
    public TickContainerAccess<Block> getBlockTicks() { return blockTicks; }
    public void drainTicksTo(LevelTicks<Block> target, long baseTime) { blockTicks.drainTo(target, baseTime); }

    private int index(BlockPos pos) { return ((pos.getY() & 15) << 8) | ((pos.getZ() & 15) << 4) | (pos.getX() & 15); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int s = (pos.getY() - getMinBuildHeight()) >> 4;
        if (s < 0 || s >= sections.length || sections[s] == null) return Blocks.AIR.defaultBlockState();
        return Block.stateById(sections[s][index(pos)]);
    }

    /** Stores the state; returns the previous one, or null when nothing changed. */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        // Only the state id is written, and isMoving is ignored: there is no heightmap update, no
        // block-entity removal and no onRemove or onPlace call, all of which the game's level
        // chunk does when a block changes.
        int s = (pos.getY() - getMinBuildHeight()) >> 4;
        if (s < 0 || s >= sections.length) return null;
        if (sections[s] == null) {
            if (state.isAir()) return null;
            sections[s] = new char[4096];
            java.util.Arrays.fill(sections[s], (char) Block.getId(Blocks.AIR.defaultBlockState()));
        }
        int i = index(pos);
        BlockState old = Block.stateById(sections[s][i]);
        if (old == state) return null;
        sections[s][i] = (char) Block.getId(state);
        return old;
    }

    /** True when section s holds any block (the stand-in keeps air-only sections unallocated). */
    public boolean hasSection(int s) { return s >= 0 && s < sections.length && sections[s] != null; }
    public int getSectionsCount() { return sections.length; }

    /** Y of the column's highest block matching the heightmap type, below the minimum when none (sections holding no block are skipped). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Found by scanning the sections on every call, where the game reads a stored heightmap;
        // the result is the same top block Y, or the minimum minus one.
        for (int s = sections.length - 1; s >= 0; s--)
            if (sections[s] != null)
                for (int y = 15; y >= 0; y--) if (type.isOpaque().test(getBlockState(p.set(x, getMinBuildHeight() + (s << 4) + y, z)))) return p.getY();
        return getMinBuildHeight() - 1;
    }

    public void setBlockEntityNbt(CompoundTag tag) {
        pendingBlockEntities.put(BlockEntity.getPosFromTag(tag), tag);
    }

    @Nullable @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** The block entity here, made (from saved data or new) when the block has one and none exists yet. */
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos, HolderLookup.Provider registries) {
        BlockEntity be = blockEntities.get(pos);
        if (be != null && !be.isRemoved()) return be;
        BlockState state = getBlockState(pos);
        if (!(state.getBlock() instanceof EntityBlock eb)) return null;
        CompoundTag tag = pendingBlockEntities.remove(pos);
        be = tag != null ? BlockEntity.loadStatic(pos.immutable(), state, tag, registries) : eb.newBlockEntity(pos.immutable(), state);
        if (be != null) setBlockEntity(be);
        return be;
    }

    public void setBlockEntity(BlockEntity be) { blockEntities.put(be.getBlockPos(), be); }
    public void removeBlockEntity(BlockPos pos) {
        pendingBlockEntities.remove(pos);
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
        biomes.clear();
        int qy0 = getMinBuildHeight() >> 2, qh = getHeight() >> 2;
        for (int qy = 0; qy < qh; qy++)
            for (int qz = 0; qz < 4; qz++)
                for (int qx = 0; qx < 4; qx++)
                    biomes.add(resolver.getNoiseBiome((chunkPos.x << 2) + qx, qy0 + qy, (chunkPos.z << 2) + qz, sampler));
    }

    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz) {
        int qh = getHeight() >> 2;
        int y = Math.max(0, Math.min(qh - 1, qy - (getMinBuildHeight() >> 2)));
        return biomes.get((y << 4) | ((qz & 3) << 2) | (qx & 3));
    }
}
