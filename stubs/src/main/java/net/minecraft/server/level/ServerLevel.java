// Stand-in for Minecraft 1.21.1's ServerLevel: ticks blocks, block entities and entities of a dimension: only what Extractrooms calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    @Nullable private BlockPos sharedSpawnPos;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, ChunkGenerator generator, long seed) {
        super(dimension, dimensionType, false);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, seed);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    /** Typed as the plain chunk source so callers can test for ServerChunkCache (a Java 17 pattern needs a wider type). */
    @Override public ChunkSource getChunkSource() { return chunkSource; }
    @Override public GameRules getGameRules() { return server.getGameRules(); }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(java.util.function.Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = players();
        out.removeIf(p -> !filter.test(p));
        return out;
    }

    @Nullable
    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public BlockPos getSharedSpawnPos() {
        // The game takes the spawn stored in the level data, chosen when the world is created;
        // this stub uses the surface height at 0, 0, fixed on the first call.
        if (sharedSpawnPos == null) sharedSpawnPos = new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
        return sharedSpawnPos;
    }


    /** The game's regional difficulty on Normal with no time spent in the chunk. */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // The game multiplies by the world's difficulty setting, counts day time rather than game
        // time and adds a moon-phase term capped by the time term; this stub leaves all three out.
        return new DifficultyInstance(2.0F * (0.75F + Math.max(0, Math.min(1, (gameTime - 72000.0F) / 1440000.0F)) * 0.25F));
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        return super.addFreshEntity(entity);
    }

    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { player.setRemoved(reason); entities.remove(player); }

    /** Sends the crack of a block being broken to the players nearby (the wire: not modelled). */
    @Override public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {}

    /** A sound reaches each player of this level within its range, but the one it excepts (whose own client played it). */
    @Override
    public void playSound(@Nullable net.minecraft.world.entity.player.Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        // NeoForge's PlayLevelSoundEvent, which lets a handler cancel or change the sound, is not
        // posted here.
        double range = sound.getRange(volume);
        for (ServerPlayer p : players())
            if (p != except && p.distanceToSqr(x, y, z) < range * range) p.receiveSound(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch));
    }

    /** A block's update goes to the players who see its chunk (within the 8 chunks loaded around them), with its block entity's update packet if it gives one. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // The game also marks the block changed, so the new state itself reaches those players,
        // and tells mobs' navigation when the collision shape changes; this stub sends only a
        // block entity's packet, and nothing when the block has none.
        BlockEntity be = getBlockEntity(pos);
        if (be == null || !(be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet)) return;
        for (ServerPlayer p : players())
            if (Math.abs((p.blockPosition().getX() >> 4) - (pos.getX() >> 4)) <= 8 && Math.abs((p.blockPosition().getZ() >> 4) - (pos.getZ() >> 4)) <= 8) p.receiveBlockEntityData(packet);
    }

    /** Particles are only drawn by clients, and none is connected. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }

    /** One game tick: time, due block and fluid ticks, natural spawning and random block ticks near players, entities, block entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Weather, skipping the night when players sleep, the world border, raids and queued block
        // events are not run here, unlike the game's level tick.
        gameTime++;
        if (dimensionType().fixedTime().isEmpty() && getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        updateSkyBrightness();
        blockTicks.tick(gameTime, (pos, block) -> {
            BlockState s = getBlockState(pos);
            if (s.is(block)) s.tick(this, pos, random);
        });
        fluidTicks.tick(gameTime, (pos, fluid) -> {
            FluidState f = getFluidState(pos);
            if (f.is(fluid)) f.tick(this, pos);
        });
        for (ServerPlayer p : players()) loadAround(p);
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        List<LevelChunk> chunks = new ArrayList<>(chunkSource.getLoadedChunks());
        NaturalSpawner.spawnForChunks(this, chunks.stream().filter(this::nearPlayer).toList());
        if (speed > 0) for (LevelChunk chunk : chunks) {
            if (!nearPlayer(chunk)) continue;
            for (int s = 0; s < chunk.getSectionsCount(); s++) {
                if (!chunk.hasSection(s)) continue;
                for (int i = 0; i < speed; i++) {
                    BlockPos p = new BlockPos(chunk.getPos().getMinBlockX() + random.nextInt(16), chunk.getMinBuildHeight() + (s << 4) + random.nextInt(16), chunk.getPos().getMinBlockZ() + random.nextInt(16));
                    BlockState st = chunk.getBlockState(p);
                    // Fluid random ticks, and the snow, ice and lightning the game places in
                    // loaded chunks, are not run here.
                    if (st.isRandomlyTicking()) st.randomTick(this, p, random);
                }
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) continue;
            e.tick();
            if (!e.isRemoved()) touchBlocks(e);
        }
        entities.removeIf(Entity::isRemoved);
        for (LevelChunk chunk : chunks)
            for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) tickBlockEntity(be);
    }

    /** What the game does as an entity moves: blocks it is inside and the block it stands on react to it. */
    private void touchBlocks(Entity e) {
        AABB box = e.getBoundingBox().inflate(-1.0E-7);
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (e.isRemoved()) return;
                    if (hasChunkAt(p)) getBlockState(p).entityInside(this, p, e);
                }
        BlockPos on = BlockPos.containing(e.getX(), e.getY() - 0.2, e.getZ());
        if (e.isRemoved() || !hasChunkAt(on)) return;
        BlockState s = getBlockState(on);
        double top = on.getY() + s.getCollisionShape(this, on).max(Direction.Axis.Y, e.getX() - on.getX(), e.getZ() - on.getZ());
        if (Math.abs(e.getY() - top) < 1.0E-3) s.getBlock().stepOn(this, on, s, e);
    }

    /** The chunks the game keeps loaded around a player (here the 8 chunks around where blocks tick and mobs spawn), made as its chunk map makes them: one a tick, nearest first. */
    private void loadAround(ServerPlayer p) {
        int px = (int) Math.floor(p.getX()) >> 4, pz = (int) Math.floor(p.getZ()) >> 4;
        for (int d = 0; d <= 8; d++)
            for (int x = -d; x <= d; x++)
                for (int z = -d; z <= d; z++)
                    if (Math.max(Math.abs(x), Math.abs(z)) == d && chunkSource.getChunk(px + x, pz + z, false) == null) {
                        chunkSource.getChunk(px + x, pz + z, true);
                        return;
                    }
    }

    private boolean nearPlayer(LevelChunk chunk) {
        for (ServerPlayer p : players())
            if (Math.abs(((int) Math.floor(p.getX()) >> 4) - chunk.getPos().x) <= 8 && Math.abs(((int) Math.floor(p.getZ()) >> 4) - chunk.getPos().z) <= 8) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        if (be.isRemoved()) return;
        BlockState state = getBlockState(be.getBlockPos());
        if (!(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
