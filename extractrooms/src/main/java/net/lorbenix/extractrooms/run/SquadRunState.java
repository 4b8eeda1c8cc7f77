/*
 * Holds one squad run's server-side state. Members, former members, return and entry locations,
 * spawn point, timer and pause state live in a PartySessionManager. The reminder, hunt and endless
 * flags are kept as fields here. The public constructor starts a run using the configured timer
 * length. save() turns everything into an NBT compound, and the static load() rebuilds an
 * equivalent object from it through the private constructor and setters.
 */
package net.lorbenix.extractrooms.run;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.milkywaylib.session.PartySessionManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Mutable state of a server-side squad run, backed by a
 * {@link PartySessionManager}.
 */
public class SquadRunState {
    /**
     * Single owner of party data. Almost every accessor below forwards to it, so its rules for
     * members, ticks and pausing apply unchanged.
     */
    private final PartySessionManager delegate;

    // Server-only mutable state for reminder and hunt spawning
    private boolean reminderFired = false;
    /**
     * These flags are not part of the delegate, so save() and load() must handle them explicitly.
     * Each is written only when true and stays false when its key is missing.
     */
    private boolean inHunt = false;
    private boolean endless = false;

    /**
     * Starts a fresh run. Each member's return location is supplied later through addMember rather
     * than here.
     */
    public SquadRunState(UUID squadId, UUID leaderId,
                         ResourceKey<Level> returnDimension, BlockPos returnPos,
                         ResourceKey<Level> entryDimension, BlockPos entryPos,
                         BlockPos spawnPosInBackrooms) {
        // The configured length is read once and copied as an int, so changing the config later
        // does not alter runs already created.
        int totalTicks = Config.RUN_TIMER_TICKS.get();
        this.delegate = new PartySessionManager(squadId, leaderId,
                returnDimension, returnPos,
                entryDimension, entryPos,
                spawnPosInBackrooms, totalTicks);
    }

    /**
     * Creates only the party id. load() must then set the timer, flags, entry data, members and
     * former members itself.
     */
    private SquadRunState(UUID squadId) {
        this.delegate = new PartySessionManager(squadId);
    }

    public UUID getSquadId() { return delegate.getPartyId(); }
    public Set<UUID> getMemberIds() { return delegate.getMemberIds(); }

    public ResourceKey<Level> getEntryDimension() {
        return delegate.getEntryDimension();
    }

    public BlockPos getEntryPos() {
        return delegate.getEntryPos();
    }

    public BlockPos getSpawnPosInBackrooms() {
        // The delegate calls this the session spawn position. It is persisted under the "SpawnPos"
        // key.
        return delegate.getSessionSpawnPos();
    }

    public int getTotalTicks() { return delegate.getTotalTicks(); }
    public void setTotalTicks(int ticks) { delegate.setTotalTicks(ticks); }

    public int getTicksRemaining() { return delegate.getTicksRemaining(); }
    public void setTicksRemaining(int ticks) { delegate.setTicksRemaining(ticks); }
    public void addTicksRemaining(int extraTicks) { delegate.addTicksRemaining(extraTicks); }

    /**
     * Whether this run is endless. Persisted with the rest of the run state.
     */
    public boolean isEndless() { return endless; }
    /**
     * Unlike pause, this flag is stored on this object and not in the delegate.
     */
    public void setEndless(boolean endless) { this.endless = endless; }

    /**
     * Whether the squad timer is currently paused.
     */
    public boolean isPaused() { return delegate.isPaused(); }
    public void setPaused(boolean paused) { delegate.setPaused(paused); }

    /**
     * Whether the time-remaining reminder has already been broadcast for the
     * current countdown.
     */
    public boolean isReminderFired() { return reminderFired; }
    public void setReminderFired(boolean fired) { this.reminderFired = fired; }

    /**
     * Whether a hunt is currently in progress for this squad.
     */
    public boolean isInHunt() { return inHunt; }
    public void setInHunt(boolean inHunt) { this.inHunt = inHunt; }

    /**
     * True if {@code playerId} was an earlier member of this squad but has
     * since left it.
     */
    public boolean isFormerMember(UUID playerId) {
        return delegate.isFormerMember(playerId);
    }

    // ────────── Per-member room tracking ──────────

    public void addMember(UUID playerId, ResourceKey<Level> returnDim, BlockPos returnPos) {
        // The per-member bonus is read from the config at each call and passed to the delegate
        // with the member's return location.
        int bonus = Config.SQUAD_BONUS_TICKS_PER_MEMBER.get();
        delegate.addMember(playerId, returnDim, returnPos, bonus);
    }

    public void removeMember(UUID playerId) { delegate.removeMember(playerId); }

    public ResourceKey<Level> getReturnDimension(UUID playerId) {
        return delegate.getReturnDimension(playerId);
    }

    public BlockPos getReturnPosition(UUID playerId) {
        return delegate.getReturnPosition(playerId);
    }

    /**
     * The current Backrooms position of this member. {@code null} if the player
     * isn't in the squad or no position is set.
     */
    @Nullable public BlockPos getBackroomsPos(UUID playerId) {
        PartySessionManager.MemberOrigin m = delegate.getMemberOrigin(playerId);
        // A member without an origin and a member with no session position both give null here.
        return m != null ? m.currentSessionPos() : null;
    }

    /**
     * Updates the current Backrooms position for a member. Does nothing if the
     * player isn't in the squad.
     */
    public void setBackroomsPos(UUID playerId, @Nullable BlockPos pos) {
        PartySessionManager.MemberOrigin m = delegate.getMemberOrigin(playerId);
        if (m != null) {
            // MemberOrigin is rebuilt with the same return dimension and position, so only the
            // session position changes. Passing null clears it, and save() then omits
            // "BackroomsPos" for that member.
            delegate.restoreMember(playerId, new PartySessionManager.MemberOrigin(
                    m.returnDim(), m.returnPos(), pos));
        }
    }

    // ────────── Persistence ──────────

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Always written because load() reads it unconditionally to build the state.
        tag.putUUID("SquadId", getSquadId());

        ListTag memberList = new ListTag();
        for (UUID id : getMemberIds()) {
            PartySessionManager.MemberOrigin m = delegate.getMemberOrigin(id);
            CompoundTag mt = new CompoundTag();
            mt.putUUID("Id", id);
            // If codec encoding fails, an empty compound is stored. Parsing that in load() fails,
            // and the dimension falls back to the overworld.
            mt.put("ReturnDim", Level.RESOURCE_KEY_CODEC.encodeStart(
                    net.minecraft.nbt.NbtOps.INSTANCE, m.returnDim()
            ).result().orElseGet(CompoundTag::new));
            // asLong packs x, y and z into one long. BlockPos.of in load() unpacks it.
            mt.putLong("ReturnPos", m.returnPos().asLong());
            // Optional key. load() maps its absence back to a null session position.
            if (m.currentSessionPos() != null) {
                mt.putLong("BackroomsPos", m.currentSessionPos().asLong());
            }
            memberList.add(mt);
        }
        tag.put("Members", memberList);

        ResourceKey<Level> entryDimension = getEntryDimension();
        BlockPos entryPos = getEntryPos();
        BlockPos spawnPosInBackrooms = getSpawnPosInBackrooms();

        // Entry data is optional. Null values are simply left out, and load() then restores them
        // as null.
        if (entryDimension != null) {
            tag.put("EntryDim", Level.RESOURCE_KEY_CODEC.encodeStart(
                    net.minecraft.nbt.NbtOps.INSTANCE, entryDimension
            ).result().orElseGet(CompoundTag::new));
        }
        if (entryPos != null) tag.putLong("EntryPos", entryPos.asLong());
        if (spawnPosInBackrooms != null) tag.putLong("SpawnPos", spawnPosInBackrooms.asLong());
        tag.putInt("TotalTicks", getTotalTicks());
        tag.putInt("TicksRemaining", getTicksRemaining());
        // Only true values are stored, which keeps the tag small. A missing key means the setter
        // or field is left at its default on load.
        if (isPaused()) tag.putBoolean("Paused", true);
        if (reminderFired) tag.putBoolean("ReminderFired", true);
        if (inHunt) tag.putBoolean("InHunt", true);
        if (endless) tag.putBoolean("Endless", true);
        // Each former member is stored as a compound with an "Id" key, matching the member
        // entries. The list is omitted entirely when empty.
        java.util.Set<UUID> formerMembers = delegate.getFormerMemberIds();
        if (!formerMembers.isEmpty()) {
            ListTag fmList = new ListTag();
            for (UUID id : formerMembers) {
                CompoundTag ft = new CompoundTag();
                ft.putUUID("Id", id);
                fmList.add(ft);
            }
            tag.put("FormerMembers", fmList);
        }
        return tag;
    }

    public static SquadRunState load(CompoundTag tag) {
        SquadRunState state = new SquadRunState(tag.getUUID("SquadId"));

        // Older or partial tags without a total get the current config value instead of zero.
        if (tag.contains("TotalTicks")) {
            state.delegate.setTotalTicks(tag.getInt("TotalTicks"));
        } else {
            state.delegate.setTotalTicks(Config.RUN_TIMER_TICKS.get());
        }
        if (tag.contains("TicksRemaining")) {
            state.delegate.setTicksRemaining(tag.getInt("TicksRemaining"));
        }
        if (tag.contains("Paused")) {
            state.delegate.setPaused(tag.getBoolean("Paused"));
        }
        if (tag.contains("ReminderFired")) {
            state.reminderFired = tag.getBoolean("ReminderFired");
        }
        if (tag.contains("InHunt")) {
            state.inHunt = tag.getBoolean("InHunt");
        }
        if (tag.contains("Endless")) {
            state.endless = tag.getBoolean("Endless");
        }

        ResourceKey<Level> entryDimension = null;
        BlockPos entryPos = null;
        BlockPos spawnPos = null;
        // Decode errors are discarded. So a missing "EntryDim" gives null, while an unreadable one
        // gives the overworld.
        if (tag.contains("EntryDim")) {
            entryDimension = Level.RESOURCE_KEY_CODEC.parse(
                    net.minecraft.nbt.NbtOps.INSTANCE, tag.get("EntryDim")
            ).resultOrPartial(e -> {}).orElse(Level.OVERWORLD);
        }
        if (tag.contains("EntryPos")) entryPos = BlockPos.of(tag.getLong("EntryPos"));
        if (tag.contains("SpawnPos")) spawnPos = BlockPos.of(tag.getLong("SpawnPos"));

        // These are set even when null, so a missing key leaves the delegate with no entry data.
        state.delegate.setEntryDimension(entryDimension);
        state.delegate.setEntryPos(entryPos);
        state.delegate.setSessionSpawnPos(spawnPos);

        // getList returns an empty list when the key is missing or holds another element type. In
        // that case no members are restored.
        ListTag memberList = tag.getList("Members", Tag.TAG_COMPOUND);
        for (int i = 0; i < memberList.size(); i++) {
            CompoundTag m = memberList.getCompound(i);
            UUID id = m.getUUID("Id");
            ResourceKey<Level> returnDim = Level.RESOURCE_KEY_CODEC.parse(
                    net.minecraft.nbt.NbtOps.INSTANCE, m.get("ReturnDim")
            ).resultOrPartial(e -> {}).orElse(Level.OVERWORLD);
            // A missing "ReturnPos" reads as 0, which unpacks to block 0, 0, 0.
            BlockPos returnPos = BlockPos.of(m.getLong("ReturnPos"));
            BlockPos backroomsPos = m.contains("BackroomsPos") ? BlockPos.of(m.getLong("BackroomsPos")) : null;
            // restoreMember is used instead of addMember, so no config bonus is passed again and
            // the saved session position is kept.
            state.delegate.restoreMember(id, new PartySessionManager.MemberOrigin(returnDim, returnPos, backroomsPos));
        }

        // Former members are restored after current members.
        if (tag.contains("FormerMembers")) {
            ListTag fmList = tag.getList("FormerMembers", Tag.TAG_COMPOUND);
            for (int i = 0; i < fmList.size(); i++) {
                state.delegate.markFormerMember(fmList.getCompound(i).getUUID("Id"));
            }
        }
        return state;
    }
}
