/*
 * Tracks each player's timed run as saved data keyed by player UUID, and drives every run from
 * tick, which is meant to be called once per server tick. A player's countdown advances only while
 * they are in the backrooms dimension. When it runs out, the run either enters a grace phase or is
 * removed with the player marked for death. In grace, lit lamps near the player are switched off
 * and waves of hostile entities spawn. Deaths are repeated through killRetry until they take, and
 * timers are pushed to clients every 20 ticks. Lamp suppression is shared with GlaringLampBlock
 * through its static SUPPRESSED set, which removeRun empties again for the run's lamps.
 */
package net.lorbenix.extractrooms.run;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.network.ReminderPacket;
import net.lorbenix.extractrooms.network.TimerExpiredPacket;
import net.lorbenix.extractrooms.network.TimerSyncPacket;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.network.PacketDistributor;

public class RunManager extends SavedData {

    private static final ResourceKey<DamageType> TIMER_EXPIRED_KEY = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "timer_expired"));

    /**
     * An entry leaves this map only through removeRun or by expiring when no grace is configured.
     */
    private final Map<UUID, RunState> activeRuns = new HashMap<>();
    /**
     * Counts ticks spent in the backrooms outside grace, added up across runs; nothing here resets
     * it.
     */
    private final Map<UUID, Integer> presenceTicks = new HashMap<>();
    /**
     * Players killed by the timer, mapped to the ticks left before the lethal hit is repeated.
     */
    private final Map<UUID, Integer> killRetry = new HashMap<>();
    private int syncTick = 0;

    /**
     * Type 10 asks getList for compound entries. The two maps store UUIDs as string keys, so a
     * malformed key makes UUID.fromString throw.
     */
    public static RunManager load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        RunManager manager = new RunManager();
        ListTag runsTag = tag.getList("Runs", 10);
        for (int i = 0; i < runsTag.size(); i++) {
            RunState state = RunState.load(runsTag.getCompound(i));
            manager.activeRuns.put(state.getPlayerId(), state);
        }
        CompoundTag presence = tag.getCompound("PresenceTicks");
        for (String key : presence.getAllKeys()) {
            manager.presenceTicks.put(UUID.fromString(key), presence.getInt(key));
        }
        CompoundTag retry = tag.getCompound("KillRetry");
        for (String key : retry.getAllKeys()) {
            manager.killRetry.put(UUID.fromString(key), retry.getInt(key));
        }
        return manager;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        ListTag runsTag = new ListTag();
        for (RunState state : activeRuns.values()) {
            runsTag.add(state.save());
        }
        tag.put("Runs", runsTag);
        CompoundTag presence = new CompoundTag();
        presenceTicks.forEach((id, ticks) -> presence.putInt(id.toString(), ticks));
        tag.put("PresenceTicks", presence);
        CompoundTag retry = new CompoundTag();
        killRetry.forEach((id, ticks) -> retry.putInt(id.toString(), ticks));
        tag.put("KillRetry", retry);
        return tag;
    }

    public static RunManager get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RunManager::new, RunManager::load, null),
                "extractrooms_runs");
    }

    /**
     * Starts a run that returns the player to where they stand now. Any existing run for the same
     * player is replaced by a fresh state.
     */
    public void addRun(ServerPlayer player) {
        activeRuns.put(player.getUUID(), new RunState(player.getUUID(),
                player.level().dimension(), player.blockPosition()));
        award(player, "root");
        setDirty();
    }

    public void addRun(ServerPlayer player, ResourceKey<Level> returnDim,
                        net.minecraft.core.BlockPos returnPos) {
        activeRuns.put(player.getUUID(), new RunState(player.getUUID(), returnDim, returnPos));
        award(player, "root");
        setDirty();
    }

    public void removeRun(ServerPlayer player, boolean cleanEscape) {
        removeRun(player, cleanEscape, true);
    }

    /**
     * Does nothing if the player has no run. Lamps are restored on every removal, but advancements
     * and the teleport happen only on a clean escape, and teleportBack false leaves the player
     * where they are.
     */
    public void removeRun(ServerPlayer player, boolean cleanEscape, boolean teleportBack) {
        RunState state = activeRuns.remove(player.getUUID());
        if (state == null) return;
        setDirty();
        ServerLevel backrooms = player.server.getLevel(Extractrooms.BACKROOMS_LEVEL_KEY);
        if (backrooms != null) clearGrace(state, backrooms);
        if (cleanEscape) {
            award(player, "escaped");
            // Speedrun needs at least the full timer minus 1200 ticks still left, which is
            // escaping within the first minute at 20 ticks per second. With a 6000-tick timer,
            // 4800 or more remaining qualifies.
            if (state.getTicksRemaining() >= Config.RUN_TIMER_TICKS.get() - 1200)
                award(player, "speedrun");
            if (teleportBack) returnPlayer(player, state);
        }
    }

    /**
     * Releases every lamp this run switched off and schedules a block tick two ticks later for
     * those still GlaringLampBlocks. The list is then cleared, so a repeated call does nothing.
     */
    private void clearGrace(RunState state, ServerLevel backrooms) {
        for (BlockPos pos : state.getSuppressedLamps()) {
            GlaringLampBlock.SUPPRESSED.remove(pos);
            BlockState bs = backrooms.getBlockState(pos);
            if (bs.getBlock() instanceof GlaringLampBlock)
                backrooms.scheduleTick(pos, bs.getBlock(), 2);
        }
        state.getSuppressedLamps().clear();
    }

    private void suppressLampsAround(ServerPlayer player, int chunkRadius, RunState state, ServerLevel backrooms) {
        // Scans a square of (2r+1)² chunks around the player, from one block below the feet to
        // five above. Radius 2 covers 25 chunks × 256 columns × 7 layers = 44,800 positions.
        int pcx = player.blockPosition().getX() >> 4;
        int pcz = player.blockPosition().getZ() >> 4;
        int baseY = player.getBlockY() - 1;
        for (int cx = pcx - chunkRadius; cx <= pcx + chunkRadius; cx++) {
            for (int cz = pcz - chunkRadius; cz <= pcz + chunkRadius; cz++) {
                for (BlockPos pos : BlockPos.betweenClosed(
                        new BlockPos(cx << 4, baseY, cz << 4),
                        new BlockPos((cx << 4) + 15, baseY + 6, (cz << 4) + 15))) {
                    BlockState bs = backrooms.getBlockState(pos);
                    if (bs.getBlock() instanceof GlaringLampBlock && bs.getValue(net.minecraft.world.level.block.RedstoneLampBlock.LIT)) {
                        // betweenClosed reuses one mutable position, so an immutable copy is
                        // stored in both sets.
                        BlockPos immutable = pos.immutable();
                        GlaringLampBlock.SUPPRESSED.add(immutable);
                        state.getSuppressedLamps().add(immutable);
                        backrooms.setBlock(pos, bs.setValue(net.minecraft.world.level.block.RedstoneLampBlock.LIT, false), 3);
                    }
                }
            }
        }
    }

    /**
     * Lists the eight neighbour directions in turning order, starting at +x and passing through
     * each diagonal.
     */
    private static final int[] DIR_X = {+1, +1,  0, -1, -1, -1,  0, +1};
    private static final int[] DIR_Z = { 0, +1, +1, +1,  0, -1, -1, -1};

    /**
     * Tries each of the eight directions once, starting from a random one, at one or two chunks
     * out. It spawns at the target chunk's centre at y 61 and stops after the first entity is
     * added or when creation returns null. A call therefore spawns at most one entity, and none if
     * no loaded, connected chunk is found.
     */
    private void spawnOneEntityNearby(ServerPlayer player, ServerLevel backrooms) {
        net.minecraft.util.RandomSource rng = player.getRandom();
        int pcx = player.blockPosition().getX() >> 4;
        int pcz = player.blockPosition().getZ() >> 4;
        int start = rng.nextInt(8);
        for (int i = 0; i < 8; i++) {
            int dir = (start + i) % 8;
            int dist = 1 + rng.nextInt(2);
            int tcx = pcx + DIR_X[dir]*dist;
            int tcz = pcz + DIR_Z[dir]*dist;
            // Example: player chunk (3, -2), direction 5 (-1, -1) and distance 2 give chunk (1,
            // -4) and position (24, 61, -56).
            BlockPos pos = new BlockPos(tcx*16+8, 61, tcz*16+8);
            if (!backrooms.isLoaded(pos) || !hasChunkPath(backrooms, tcx, tcz, pcx, pcz)) continue;
            // Each attempt picks gaping or smiler with even odds, and the smiler starts already
            // triggered and enraged.
            boolean spawnGaping = rng.nextBoolean();
            if (spawnGaping) {
                net.lorbenix.extractrooms.entities.custom.GapingEntity gaping =
                        net.lorbenix.extractrooms.entities.ModEntities.GAPING_ENTITY.get().create(backrooms);
                if (gaping == null) return;
                gaping.moveTo(pos.getX()+0.5, pos.getY(), pos.getZ()+0.5, rng.nextFloat()*360f, 0f);
                gaping.setTarget(player);
                if (backrooms.addFreshEntity(gaping)) return;
            } else {
                net.lorbenix.extractrooms.entities.custom.SmilerEntity smiler =
                        net.lorbenix.extractrooms.entities.ModEntities.SMILER_ENTITY.get().create(backrooms);
                if (smiler == null) return;
                smiler.moveTo(pos.getX()+0.5, pos.getY(), pos.getZ()+0.5, rng.nextFloat()*360f, 0f);
                smiler.setTarget(player);
                smiler.setTriggered(true);
                smiler.setEnraged(true);
                if (backrooms.addFreshEntity(smiler)) return;
            }
        }
    }

    /**
     * Walks from the target chunk to the player's chunk one step at a time, closing the x gap
     * before the z gap, and fails at the first closed wall. From (5, 2) to (3, 3) it goes (4, 2),
     * (3, 2), (3, 3). Equal chunks pass without any check.
     */
    private static boolean hasChunkPath(ServerLevel level, int tcx, int tcz, int pcx, int pcz) {
        int cx = tcx, cz = tcz;
        while (cx != pcx || cz != pcz) {
            int nx = cx, nz = cz;
            if (cx != pcx) nx += Integer.signum(pcx - cx);
            else           nz += Integer.signum(pcz - cz);
            if (!wallOpen(level, cx, cz, nx, nz)) return false;
            cx = nx; cz = nz;
        }
        return true;
    }

    /**
     * Checks four blocks at offsets 6 to 9 along the shared edge at y 61, in the last column of
     * the lower-numbered chunk. Any non-solid block counts as an opening; between x chunks 2 and 3
     * that column is x = 47.
     */
    private static boolean wallOpen(ServerLevel level, int cx1, int cz1, int cx2, int cz2) {
        int y = 61;
        if (cx1 != cx2) {
            int wx = Math.min(cx1, cx2)*16 + 15;
            for (int oz = 6; oz <= 9; oz++)
                if (!level.getBlockState(new BlockPos(wx, y, cz1*16+oz)).isSolid()) return true;
        } else {
            int wz = Math.min(cz1, cz2)*16 + 15;
            for (int ox = 6; ox <= 9; ox++)
                if (!level.getBlockState(new BlockPos(cx1*16+ox, y, wz)).isSolid()) return true;
        }
        return false;
    }

    /**
     * The OrThrow lookups throw if the timer_expired damage type is not registered.
     */
    private DamageSource timerExpiredSource(ServerPlayer player) {
        return new DamageSource(player.level().registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(TIMER_EXPIRED_KEY));
    }

    /**
     * Nothing happens if the return dimension is not loaded, and the player's current facing is
     * kept.
     */
    private static void returnPlayer(ServerPlayer player, RunState state) {
        ServerLevel returnLevel = player.server.getLevel(state.getReturnDimension());
        if (returnLevel != null) {
            BlockPos safe = findSafeReturn(returnLevel, state.getReturnPos());
            player.teleportTo(returnLevel, safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
        }
    }

    /**
     * Searches cube shells of radius 0 to 8 for a spot where a 1×2×1 box has no collision,
     * scanning dx, dy and dz upward, so lower offsets win within a shell. Falls back to the origin
     * when all 4913 positions are blocked.
     */
    private static BlockPos findSafeReturn(ServerLevel level, BlockPos origin) {
        net.minecraft.world.phys.AABB unit = new net.minecraft.world.phys.AABB(0, 0, 0, 1, 2, 1);
        for (int r = 0; r <= 8; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // Skips interior points, which smaller radii already tested.
                        if (Math.abs(dx) != r && Math.abs(dy) != r && Math.abs(dz) != r) continue;
                        BlockPos pos = origin.offset(dx, dy, dz);
                        if (level.noCollision(unit.move(pos.getX(), pos.getY(), pos.getZ())))
                            return pos;
                    }
                }
            }
        }
        return origin;
    }

    public @Nullable RunState getRun(UUID playerId) {
        return activeRuns.get(playerId);
    }

    /**
     * The lambda removes a run only by returning true. Runs of players who are offline or outside
     * the backrooms are left untouched, so their timers pause.
     */
    public void tick(ServerLevel overworld) {
        List<ServerPlayer> expired = new ArrayList<>();
        activeRuns.entrySet().removeIf(entry -> {
            ServerPlayer player = overworld.getServer().getPlayerList()
                    .getPlayer(entry.getKey());
            if (player == null) return false;
            if (player.level().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return false;

            RunState state = entry.getValue();

            // In grace the countdown does not advance. Instead a wave fires each time the spawn
            // cooldown reports ready, and the cooldown is then reset to 120 ticks.
            if (state.isInGrace()) {
                state.tickGrace();
                if (state.tickSpawnCooldown()) {
                    state.setSpawnCooldown(120);
                    ServerLevel backrooms = overworld.getServer().getLevel(Extractrooms.BACKROOMS_LEVEL_KEY);
                    if (backrooms != null) {
                        int wave = state.nextWave();
                        // Waves 0–5 spawn one entity, 6–11 two, 12–17 three and 18 or later four;
                        // wave 7 spawns two.
                        int count = wave < 6 ? 1 : wave < 12 ? 2 : wave < 18 ? 3 : 4;
                        for (int i = 0; i < count; i++) {
                            spawnOneEntityNearby(player, backrooms);
                        }
                    }
                }
                return false;
            }

            int ticks = presenceTicks.merge(entry.getKey(), 1, Integer::sum);
            // The award fires on exactly the 24,000th counted tick, twenty minutes at 20 ticks per
            // second.
            if (ticks == 24_000) { award(player, "twenty_minutes"); setDirty(); }

            // A false result means the countdown ended. With grace configured the run stays,
            // nearby lamps go dark, one wave number is spent on an opening spawn of
            // GRACE_SMILER_COUNT entities, and the client is told the timer expired. With grace 0
            // the run is removed and the player is queued for death.
            if (!state.tickServer()) {
                int graceTicks = Config.TIMER_GRACE_TICKS.get();
                if (graceTicks > 0) {
                    state.startGrace(graceTicks);
                    ServerLevel backrooms = overworld.getServer().getLevel(Extractrooms.BACKROOMS_LEVEL_KEY);
                    if (backrooms != null) {
                        suppressLampsAround(player, Config.LAMP_SHUTOFF_RADIUS.get(), state, backrooms);
                        state.nextWave();
                        for (int i = 0; i < Config.GRACE_SMILER_COUNT.get(); i++)
                            spawnOneEntityNearby(player, backrooms);
                    }
                    PacketDistributor.sendToPlayer(player, new TimerExpiredPacket());
                    setDirty();
                    return false;
                }
                expired.add(player);
                setDirty();
                return true;
            }

            int reminderAt = Config.TIMER_REMINDER_TICKS.get();
            // A negative setting disables the reminder, and the fired flag limits it to one packet
            // per run.
            if (reminderAt >= 0 && !state.isReminderFired()
                    && state.getTicksRemaining() <= reminderAt) {
                state.setReminderFired(true);
                PacketDistributor.sendToPlayer(player, new ReminderPacket());
                setDirty();
            }
            return false;
        });

        // Each expired player takes a lethal hit now and gets a 20-tick retry entry.
        for (ServerPlayer player : expired) {
            award(player, "died");
            player.hurt(timerExpiredSource(player), Float.MAX_VALUE);
            killRetry.put(player.getUUID(), 20);
        }

        // The hit repeats every 20 ticks while the player is alive and still in the backrooms.
        // Once the player is offline, dead or elsewhere, the entry is dropped, so killOnLogout
        // only acts if it runs before a tick finds the player gone.
        killRetry.entrySet().removeIf(entry -> {
            ServerPlayer player = overworld.getServer().getPlayerList().getPlayer(entry.getKey());
            if (player != null && player.isAlive() && player.level().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY) {
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    entry.setValue(20);
                    player.hurt(timerExpiredSource(player), Float.MAX_VALUE);
                } else {
                    entry.setValue(remaining);
                }
                return false;
            }
            return true;
        });

        syncTick++;
        if (syncTick >= 20) {
            syncTick = 0;
            for (var e : activeRuns.entrySet()) {
                ServerPlayer player = overworld.getServer().getPlayerList().getPlayer(e.getKey());
                if (player != null && player.level().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY)
                    PacketDistributor.sendToPlayer(player, new TimerSyncPacket(e.getValue().getTicksRemaining()));
            }
            // Marks the data dirty on each sync so the changing countdowns are saved.
            if (!activeRuns.isEmpty()) setDirty();
        }
    }

    public void killOnLogout(ServerPlayer player) {
        if (!killRetry.containsKey(player.getUUID())) return;
        killRetry.remove(player.getUUID());
        player.hurt(timerExpiredSource(player), Float.MAX_VALUE);
        setDirty();
    }

    /**
     * Grants the extractrooms advancement of the given id through a criterion of the same name,
     * and ignores unknown ids.
     */
    public static void award(ServerPlayer player, String id) {
        AdvancementHolder adv = player.getServer().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("extractrooms", id));
        if (adv != null) player.getAdvancements().award(adv, id);
    }
}
