// Stand-in for Minecraft 1.21.1's Level: blocks live in the chunk source's chunks, entities in one list: only what Extractrooms calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.ScheduledTick;
import net.minecraft.world.ticks.TickPriority;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final com.mojang.serialization.Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final WorldBorder worldBorder = new WorldBorder();
    protected final List<Entity> entities = new ArrayList<>();
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>();
    protected final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    protected long gameTime, dayTime;
    private long subTickCount;
    private net.minecraft.world.damagesource.DamageSources damageSources;
    private int skyDarken;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path)); }

    public abstract ChunkSource getChunkSource();
    public abstract GameRules getGameRules();

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public DimensionType dimensionType() { return dimensionType; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public long getGameTime() { return gameTime; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public net.minecraft.world.damagesource.DamageSources damageSources() {
        if (damageSources == null) damageSources = new net.minecraft.world.damagesource.DamageSources(registryAccess());
        return damageSources;
    }
    @Override public int getSkyDarken() { return skyDarken; }
    public boolean isDay() { return dimensionType.fixedTime().isEmpty() && skyDarken < 4; }
    public LevelTicks<Block> getBlockTicks() { return blockTicks; }

    /** The real game's sky darkening from the time of day (no weather here). */
    protected void updateSkyBrightness() {
        // Minecraft has no such early exit: it works out fixed-time dimensions from their fixed
        // time too, so a fixed time of 18000 darkens the sky by 11 there but by 0 here.
        if (dimensionType.fixedTime().isPresent() || !dimensionType.hasSkyLight()) { skyDarken = 0; return; }
        double t = (dayTime % 24000L) / 24000.0 - 0.25;
        t -= Math.floor(t);
        double angle = (t * 2.0 + (0.5 - Math.cos(t * Math.PI) / 2.0)) / 3.0;
        double bright = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(angle * Math.PI * 2)));
        skyDarken = (int) ((1.0 - bright) * 11.0);
    }

    @Override @Nullable
    public ChunkAccess getChunk(int x, int z, boolean load) { return getChunkSource().getChunk(x, z, load); }
    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }

    @Override public Holder<Biome> getBiome(BlockPos pos) { return getChunk(pos).getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? Blocks.VOID_AIR.defaultBlockState() : getChunk(pos).getBlockState(pos);
    }

    @Override @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return isOutsideBuildHeight(pos) ? null : getChunk(pos).getBlockEntity(pos); }
    public void removeBlockEntity(BlockPos pos) { getChunk(pos).removeBlockEntity(pos); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getChunk(pos).setBlockState(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if ((flags & 1) != 0) updateNeighborsAt(pos, old.getBlock());
        // Minecraft also runs the old and new states' indirect neighbour shape updates around this
        // pass; they are skipped here.
        if ((flags & 16) == 0 && recursionLeft > 0) updateNeighbourShapes(pos, state, flags & -34, recursionLeft - 1);
        return true;
    }

    private static final Direction[] SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction d : SHAPE_ORDER) {
            BlockPos np = pos.relative(d);
            if (isOutsideBuildHeight(np)) continue;
            BlockState old = getBlockState(np);
            BlockState updated = old.updateShape(d.getOpposite(), state, this, np, pos);
            if (updated == old) continue;
            if (updated.isAir()) { if (!isClientSide) destroyBlock(np, (flags & 32) == 0, null, recursionLeft); }
            else setBlock(np, updated, flags & -33, recursionLeft);
        }
    }

    public void updateNeighborsAt(BlockPos pos, Block from) {
        // Neighbours are told at once in DOWN, UP, NORTH, SOUTH, WEST, EAST order; Minecraft
        // queues these updates and sends them WEST, EAST, DOWN, UP, NORTH, SOUTH.
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), from, pos);
    }

    public void updateNeighborsAtExceptFromFacing(BlockPos pos, Block from, Direction skip) {
        for (Direction d : Direction.values()) if (d != skip) neighborChanged(pos.relative(d), from, pos);
    }

    public void neighborChanged(BlockPos pos, Block from, BlockPos fromPos) {
        if (!isClientSide && !isOutsideBuildHeight(pos)) getBlockState(pos).handleNeighborChanged(this, pos, from, fromPos, false);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        // Minecraft skips this break event for fire blocks and, when dropping, rolls the block's
        // loot table; here the event always fires and the drop is one stack of the block's own
        // item.
        levelEvent(2001, pos, Block.getId(state));
        if (dropBlock && !isClientSide && !state.getBlock().properties().noLootTable) {
            ItemStack drop = new ItemStack(state.getBlock());
            if (!drop.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
        if (dropBlock && this instanceof net.minecraft.server.level.ServerLevel server) state.spawnAfterBreak(server, pos, ItemStack.EMPTY, true);
        return setBlock(pos, fluid.createLegacyBlock(), 3, recursionLeft);
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(new ScheduledTick<>(block, pos.immutable(), gameTime + delay, TickPriority.NORMAL, subTickCount++));
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.schedule(new ScheduledTick<>(fluid, pos.immutable(), gameTime + delay, TickPriority.NORMAL, subTickCount++));
    }

    public int getSignal(BlockPos pos, Direction dir) {
        BlockState s = getBlockState(pos);
        int signal = s.getSignal(this, pos, dir);
        return s.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getBlockState(pos.relative(d)).getDirectSignal(this, pos.relative(d), d));
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    public boolean addFreshEntity(Entity entity) {
        // Always added and true, even for an entity already present; Minecraft's server refuses a
        // removed entity or a repeated UUID and returns false.
        entities.add(entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        // Nothing here takes removed entities out of the list, so they can still be found by id,
        // unlike in Minecraft's entity lookup.
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0 || d < distance * distance) && (bestSq < 0 || d < bestSq)) { best = p; bestSq = d; }
        }
        return best;
    }

    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        // In Minecraft, true here excludes creative players and false keeps them; this stub does
        // the reverse.
        return getNearestPlayer(x, y, z, distance, e -> !e.isSpectator() && (creativePlayers || !(e instanceof Player p && p.isCreative())));
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double distance) { return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false); }

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double distance) {
        for (Player p : players()) if (!p.isSpectator() && p.isAlive() && p.distanceToSqr(x, y, z) < distance * distance) return true;
        return false;
    }

    /**
     * Minecraft's server level also refuses positions under spawn protection; only the world
     * border is checked here.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    /**
     * Minecraft's version also rejects overlaps with collidable entities and with the world
     * border; this one checks blocks only.
     */
    public boolean noCollision(Entity entity) { return noCollision(entity.getBoundingBox()); }

    /** True when no block collision box overlaps the box. */
    public boolean noCollision(AABB box) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY) - 1; y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    p.set(x, y, z);
                    if (!hasChunkAt(p)) continue;
                    for (AABB b : getBlockState(p).getCollisionShape(this, p).toAabbs()) if (b.move(p).intersects(box)) return false;
                }
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    public void broadcastEntityEvent(Entity entity, byte event) {}
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void playLocalSound(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    @Override
    public void playSound(@Nullable Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {}
}
