// Stand-in for Minecraft 1.21.1's ClientLevel: the client's copy of a level: its own block entities, ticked with the client's tickers; particles go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level implements BlockAndTintGetter {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess) {
        super(dimension, dimensionType, true);
        this.registryAccess = registryAccess;
    }

    @Override public ClientChunkCache getChunkSource() { return chunkSource; }
    @Override public GameRules getGameRules() { return gameRules; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public MinecraftServer getServer() { return null; }

    public void setGameTime(long time) { gameTime = time; }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity e = getEntity(id);
        if (e == null) return;
        e.setRemoved(reason);
        entities.remove(e);
    }

    /** The block entities are the client's own, as the server sent them. */
    @Override @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Unlike Minecraft, which keeps a block entity only where the block state there has one, this
     * stub stores it whatever block stands at its position.
     */
    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }

    @Override
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Where this level holds block entities. */
    public Set<BlockPos> blockEntityPositions() { return Set.copyOf(blockEntities.keySet()); }

    /** Each block entity ticks with the ticker its block gives this level. */
    public void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) tickBlockEntity(be);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = getBlockState(be.getBlockPos());
        if (be.isRemoved() || !(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    /**
     * Every particle goes straight to the particle engine here; Minecraft routes it through the
     * level renderer, which may drop it by the particle setting or its distance from the camera.
     */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }
}
