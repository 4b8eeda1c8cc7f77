// Stand-in for Minecraft 1.21.1's WorldGenRegion: the level as features see it while a chunk is decorated: only what Extractrooms calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;
    private final ServerChunkCache cache;
    private final RandomSource random;

    public WorldGenRegion(ServerLevel level, ChunkPos center, ServerChunkCache cache) {
        this.level = level;
        this.center = center;
        this.cache = cache;
        this.random = RandomSource.create(level.getSeed() ^ center.toLong());
    }

    @Override public ServerLevel getLevel() { return level; }
    @Override public long getSeed() { return level.getSeed(); }
    @Override public MinecraftServer getServer() { return level.getServer(); }
    @Override public RandomSource getRandom() { return random; }
    @Override public long getGameTime() { return level.getGameTime(); }
    @Override public boolean isClientSide() { return false; }
    @Override public DimensionType dimensionType() { return level.dimensionType(); }
    @Override public RegistryAccess registryAccess() { return level.registryAccess(); }
    @Override public int getSkyDarken() { return 0; }
    @Override public ChunkAccess getChunk(int x, int z, boolean load) { return cache.getGeneratedChunk(x, z); }
    @Override public Holder<Biome> getBiome(BlockPos pos) { return getChunk(pos).getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2); }

    @Override public BlockState getBlockState(BlockPos pos) { return getChunk(pos).getBlockState(pos); }
    @Nullable @Override public BlockEntity getBlockEntity(BlockPos pos) { return getChunk(pos).getBlockEntity(pos, registryAccess()); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        ChunkAccess chunk = getChunk(pos);
        BlockState old = chunk.setBlockState(pos.immutable(), state, false);
        // A new state that has a block entity gets none here, unlike Minecraft, which creates or
        // marks one in the chunk.
        if (old != null && old.hasBlockEntity() && !state.is(old.getBlock())) chunk.removeBlockEntity(pos);
        return true;
    }

    @Override public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3); }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        // Neither dropBlock nor entity is read here, so nothing drops, unlike Minecraft, which
        // drops the block's loot when dropBlock is set.
        return !getBlockState(pos).isAir() && removeBlock(pos, false);
    }

    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {
        getChunk(pos).getBlockTicks().schedule(new net.minecraft.world.ticks.ScheduledTick<>(block, pos.immutable(), delay, net.minecraft.world.ticks.TickPriority.NORMAL, 0));
    }
    /**
     * A fluid tick is dropped in this stub, unlike Minecraft, where it is scheduled in the chunk's
     * fluid ticks just as a block tick is.
     */
    @Override public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {}

    /** Entities made during generation wait in the chunk's data until the chunk is finished. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!(getChunk(entity.blockPosition()) instanceof net.minecraft.world.level.chunk.ProtoChunk proto)) return level.addFreshEntity(entity);
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        if (entity.save(tag)) proto.addEntity(tag);
        return true;
    }

    @Override public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) { return List.of(); }
    @Override public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return List.of(); }
    @Override public List<? extends Player> players() { return List.of(); }
}
