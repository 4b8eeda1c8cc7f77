package net.lorbenix.milkywaylib.session;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * A timed party session: members with the place each came from, a shared countdown and the
 * session's entry point. The countdown is never clamped, it runs on into negative overtime.
 * Persistence is left to the owner.
 */
public class PartySessionManager {
    /** Where a member returns to, and where it currently is inside the session (nullable). */
    public record MemberOrigin(ResourceKey<Level> returnDim, BlockPos returnPos, @Nullable BlockPos currentSessionPos) {}

    private final UUID partyId;
    private final Map<UUID, MemberOrigin> members = new LinkedHashMap<>();
    private final Set<UUID> formerMembers = new LinkedHashSet<>();
    @Nullable private ResourceKey<Level> entryDimension;
    @Nullable private BlockPos entryPos;
    @Nullable private BlockPos sessionSpawnPos;
    private int totalTicks;
    private int ticksRemaining;
    private boolean paused;

    /** A new session led by {@code leaderId}, with the full countdown ahead. */
    public PartySessionManager(UUID partyId, UUID leaderId, ResourceKey<Level> leaderReturnDim, BlockPos leaderReturnPos,
                               ResourceKey<Level> entryDim, BlockPos entryPos, BlockPos sessionSpawnPos, int totalTicks) {
        this(partyId);
        this.entryDimension = entryDim;
        this.entryPos = entryPos;
        this.sessionSpawnPos = sessionSpawnPos;
        this.totalTicks = totalTicks;
        this.ticksRemaining = totalTicks;
        members.put(leaderId, new MemberOrigin(leaderReturnDim, leaderReturnPos, null));
    }

    /** An empty session, filled in by a loader. */
    public PartySessionManager(UUID partyId) {
        this.partyId = partyId;
    }

    public UUID getPartyId() { return partyId; }

    /** Snapshot of the member ids, leader first; safe to iterate while members change. */
    public Set<UUID> getMemberIds() { return Collections.unmodifiableSet(new LinkedHashSet<>(members.keySet())); }

    @Nullable public ResourceKey<Level> getEntryDimension() { return entryDimension; }
    public void setEntryDimension(@Nullable ResourceKey<Level> dim) { this.entryDimension = dim; }
    @Nullable public BlockPos getEntryPos() { return entryPos; }
    public void setEntryPos(@Nullable BlockPos pos) { this.entryPos = pos; }
    @Nullable public BlockPos getSessionSpawnPos() { return sessionSpawnPos; }
    public void setSessionSpawnPos(@Nullable BlockPos pos) { this.sessionSpawnPos = pos; }

    public int getTotalTicks() { return totalTicks; }
    public void setTotalTicks(int ticks) { this.totalTicks = ticks; }
    public int getTicksRemaining() { return ticksRemaining; }
    public void setTicksRemaining(int ticks) { this.ticksRemaining = ticks; }
    public void addTicksRemaining(int ticks) { this.ticksRemaining += ticks; }

    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }

    public boolean isFormerMember(UUID id) { return formerMembers.contains(id); }
    public Set<UUID> getFormerMemberIds() { return Collections.unmodifiableSet(formerMembers); }
    public void markFormerMember(UUID id) { formerMembers.add(id); }

    /** Adds a member coming from {@code returnDim}/{@code returnPos}; the shared countdown gains {@code bonusTicks}. */
    public void addMember(UUID id, ResourceKey<Level> returnDim, BlockPos returnPos, int bonusTicks) {
        formerMembers.remove(id);
        members.put(id, new MemberOrigin(returnDim, returnPos, null));
        ticksRemaining += bonusTicks;
    }

    /** Removes a member; it is remembered as a former member. */
    public void removeMember(UUID id) {
        if (members.remove(id) != null) formerMembers.add(id);
    }

    @Nullable public ResourceKey<Level> getReturnDimension(UUID id) {
        MemberOrigin m = members.get(id);
        return m != null ? m.returnDim() : null;
    }

    @Nullable public BlockPos getReturnPosition(UUID id) {
        MemberOrigin m = members.get(id);
        return m != null ? m.returnPos() : null;
    }

    @Nullable public MemberOrigin getMemberOrigin(UUID id) { return members.get(id); }

    /** Adds or replaces a member as it is, without any bonus (loading, position updates). */
    public void restoreMember(UUID id, MemberOrigin origin) {
        members.put(id, origin);
    }
}
