/*
 * Holds one player's timed run: where to send them back, a countdown of server ticks, a pause
 * flag, a reminder flag, a position in the backrooms, and hunt data (a grace countdown, a spawn
 * cooldown, a wave counter and lamp positions). tickServer counts the run down each call unless it
 * is paused. The hunt counters move only through startGrace, tickGrace, tickSpawnCooldown and
 * nextWave. save and load turn the state into an NBT compound and back, and most flags and
 * counters are written only when they differ from their defaults.
 */
package net.lorbenix.extractrooms.run;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RunState {

    // 5 gerçek dakika = 6000 sunucu tick'i (20 TPS)
    public static final int TOTAL_TICKS = 6000;

    private final UUID playerId;
    private final ResourceKey<Level> returnDimension;
    private final BlockPos returnPos;
    private int ticksRemaining;
    private boolean paused         = false;
    private boolean reminderFired  = false;
    @Nullable
    private BlockPos backroomsPos;

    private boolean inHunt               = false;
    private int     graceTicksRemaining  = 0;
    private int     spawnCooldown        = 0;
    private int     waveNumber           = 0;
    // Geçici olarak kapatılmış lambaların blok pozisyonları
    private List<BlockPos> suppressedLamps = new ArrayList<>();

    public RunState(UUID playerId, ResourceKey<Level> returnDimension, BlockPos returnPos) {
        this.playerId        = playerId;
        this.returnDimension = returnDimension;
        this.returnPos       = returnPos;
        // The starting count comes from the configured run timer. load overwrites it only when the
        // tag holds TicksRemaining.
        this.ticksRemaining  = Config.RUN_TIMER_TICKS.get();
    }

    public UUID getPlayerId() { return playerId; }
    public ResourceKey<Level> getReturnDimension() { return returnDimension; }
    public BlockPos getReturnPos() { return returnPos; }
    public int getTicksRemaining() { return ticksRemaining; }
    @Nullable public BlockPos getBackroomsPos() { return backroomsPos; }

    public void setTicksRemaining(int ticks) {
        this.ticksRemaining = Math.max(0, ticks);
    }

    public void setBackroomsPos(BlockPos pos) {
        this.backroomsPos = pos;
    }

    public boolean isPaused()         { return paused; }
    public void    setPaused(boolean p) { this.paused = p; }

    public boolean isReminderFired()            { return reminderFired; }
    public void    setReminderFired(boolean f)  { this.reminderFired = f; }

    // --- Hunt state accessors ---
    public boolean isInGrace()            { return inHunt; }
    public int     getGraceTicksRemaining() { return graceTicksRemaining; }
    public int     getSpawnCooldown()       { return spawnCooldown; }
    public void    setSpawnCooldown(int t)  { this.spawnCooldown = t; }
    /**
     * Decrements first, then tests. For example, a cooldown of 1 becomes 0 and returns true, and a
     * cooldown of 0 becomes -1 and also returns true.
     */
    public boolean tickSpawnCooldown()      { return --spawnCooldown <= 0; }
    /**
     * Pre-increment, so the first wave is 1. save writes the counter only once it is above zero.
     */
    public int     nextWave()              { return ++waveNumber; }
    public int     getWaveNumber()         { return waveNumber; }
    /**
     * Returns the live list, so callers add and remove lamp positions in place, and save reads
     * whatever is in it.
     */
    public List<BlockPos> getSuppressedLamps() { return suppressedLamps; }

    public void startGrace(int graceTicks) {
        this.inHunt                = true;
        this.graceTicksRemaining   = graceTicks;
        // With the cooldown at zero, the first tickSpawnCooldown call after this returns true at
        // once (0 becomes -1).
        this.spawnCooldown         = 0;
    }

    public void tickGrace() {
        // Stops at zero, so the grace count never goes negative.
        if (graceTicksRemaining > 0) graceTicksRemaining--;
    }

    /** Server tarafı tick; run hâlâ aktifse (veya duraklatılmışsa) true döner. */
    public boolean tickServer() {
        // A paused run keeps its remaining ticks and counts as active.
        if (paused) return true;
        // At 1 tick this drops to 0 and returns false; at 0 it stays 0 and keeps returning false.
        if (ticksRemaining > 0) ticksRemaining--;
        return ticksRemaining > 0;
    }

    // --- NBT ---

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("PlayerId", playerId);
        // An encoding error is discarded and the key is left out, so load then falls back to the
        // overworld.
        Level.RESOURCE_KEY_CODEC.encodeStart(NbtOps.INSTANCE, returnDimension)
            .resultOrPartial(e -> {})
            .ifPresent(t -> tag.put("ReturnDimension", t));
        // asLong packs x, y and z into one long, and load unpacks it with BlockPos.of.
        tag.putLong("ReturnPos",      returnPos.asLong());
        tag.putInt("TicksRemaining",  ticksRemaining);
        // Booleans are stored only when true; a missing key reads back as the constructor's false.
        if (paused)        tag.putBoolean("Paused",        true);
        if (reminderFired) tag.putBoolean("ReminderFired", true);
        if (backroomsPos != null) tag.putLong("BackroomsPos", backroomsPos.asLong());
        if (inHunt)             tag.putBoolean("InHunt",             true);
        if (waveNumber > 0)     tag.putInt("WaveNumber",             waveNumber);
        if (graceTicksRemaining > 0) tag.putInt("GraceTicks",        graceTicksRemaining);
        if (!suppressedLamps.isEmpty()) {
            long[] arr = new long[suppressedLamps.size()];
            for (int i = 0; i < arr.length; i++) arr[i] = suppressedLamps.get(i).asLong();
            tag.putLongArray("SuppressedLamps", arr);
        }
        return tag;
    }

    public static RunState load(CompoundTag tag) {
        RunState state = new RunState(
            tag.getUUID("PlayerId"),
            Level.RESOURCE_KEY_CODEC.parse(
                    NbtOps.INSTANCE, tag.get("ReturnDimension")
                ).resultOrPartial(e -> {})
                 .orElse(Level.OVERWORLD),
            BlockPos.of(tag.getLong("ReturnPos"))
        );
        // Each field is overwritten only if its key is present, otherwise the value set by the
        // constructor or initializer stays.
        if (tag.contains("TicksRemaining"))  state.ticksRemaining  = tag.getInt("TicksRemaining");
        if (tag.contains("Paused"))          state.paused          = tag.getBoolean("Paused");
        if (tag.contains("ReminderFired"))   state.reminderFired   = tag.getBoolean("ReminderFired");
        if (tag.contains("BackroomsPos"))    state.backroomsPos    = BlockPos.of(tag.getLong("BackroomsPos"));
        if (tag.contains("InHunt"))             state.inHunt             = tag.getBoolean("InHunt");
        if (tag.contains("WaveNumber"))         state.waveNumber         = tag.getInt("WaveNumber");
        if (tag.contains("GraceTicks"))         state.graceTicksRemaining = tag.getInt("GraceTicks");
        if (tag.contains("SuppressedLamps")) {
            // Positions are appended in stored order, after any already in the list.
            for (long l : tag.getLongArray("SuppressedLamps"))
                state.suppressedLamps.add(BlockPos.of(l));
        }
        return state;
    }
}
