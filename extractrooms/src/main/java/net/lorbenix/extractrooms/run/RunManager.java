/*
 * Tracks squad extraction runs on the server as saved data, keeping squad state by squad id, a
 * player-to-squad index and per-player Backrooms presence ticks. Players enter a run through
 * startOrJoinRun, addMemberToSquad or the proximity grouping that tick runs every 20 ticks, and
 * leave through removeRun, which can award advancements and teleport them home. Each tick counts
 * squad timers down while a member is in the Backrooms, switches a squad into Overtime at zero and
 * keeps Darkness on its members there, and exitOvertime or checkOvertimeExit switches it back.
 * Every state change calls setDirty so the data is written with the world, and sync packets keep
 * online members' clients up to date.
 */
package net.lorbenix.extractrooms.run;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.lorbenix.milkywaylib.network.SquadStatusPacket;
import net.lorbenix.milkywaylib.network.SquadSyncPacket;
import net.lorbenix.milkywaylib.network.TimerEventPacket;
import net.lorbenix.milkywaylib.network.TimerSyncPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Manages all active squad extraction runs.
 * Stored as SavedData on the Overworld.
 * Timer counts down each tick; at 0 → Overtime is activated for all members.
 * <p>
 * Players walk around inside Backrooms. Proximity triggers squad formation automatically:
 * - Forming a squad requires a ≥ 2-player pair nearby in Backrooms.
 * - Joining an existing squad requires finding an active one.
 * Solo play is possible (a Squad of 1 is always valid).
 */
public class RunManager extends SavedData {

    /**
     * Squads keyed by their id. For every stored squad, each member id should map back to that
     * squad's id in playerToSquad; load rebuilds that index from member lists, because only this
     * map and presenceTicks are written by save.
     */
    private final Map<UUID, SquadRunState> activeSquads = new HashMap<>();
    /**
     * Reverse index from player to squad id. A player with no entry counts as unassigned for
     * proximity grouping, and removeRun removes the entry before touching the squad.
     */
    private final Map<UUID, UUID> playerToSquad = new HashMap<>();
    /** playerUUID → ticks present in Backrooms (accumulated each server tick). */
    private final Map<UUID, Integer> presenceTicks = new HashMap<>();

    /**
     * Last health value sent to clients for each player, used by syncStatusIfChanged to skip
     * sending unchanged status. Not saved, so after a restart the first status check for each
     * member always sends.
     */
    private final Map<UUID, Float> lastSentHealth = new HashMap<>();

    /** Cumulative ticks a player has been in the Backrooms (drives the 20-minute advancement). */
    public int getPresenceTicks(UUID playerId) {
        // Unknown players read as 0. removeRun deletes the entry, so the count starts again from
        // zero in a later run.
        return presenceTicks.getOrDefault(playerId, 0);
    }

    /**
     * Counts server ticks from 0 to 20 to pace the full squad sync and the proximity check. Not
     * saved, so it restarts at 0 after a reload.
     */
    private int syncTick = 0;
    /**
     * Darkness lasts 60 ticks (3 seconds at 20 ticks per second) and is only reapplied once 30 or
     * fewer remain, so it is refreshed about every 30 ticks instead of every tick.
     */
    private static final int DARKNESS_DURATION_TICKS = 60;
    private static final int DARKNESS_REFRESH_THRESHOLD_TICKS = 30;

    // --- SavedData ---

    public static RunManager load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        // A missing "Squads" key reads as an empty list, so a fresh tag yields no squads. If two
        // saved squads list the same member, the squad loaded later wins in playerToSquad.
        RunManager result = new RunManager();
        ListTag list = tag.getList("Squads", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            SquadRunState squad = SquadRunState.load(list.getCompound(i));
            result.activeSquads.put(squad.getSquadId(), squad);
            for (UUID memberId : squad.getMemberIds()) {
                result.playerToSquad.put(memberId, squad.getSquadId());
            }
        }
        // Keys are UUID strings as written by save. A missing compound gives no keys, and
        // UUID.fromString throws on a malformed key.
        CompoundTag presence = tag.getCompound("PresenceTicks");
        for (String key : presence.getAllKeys()) {
            result.presenceTicks.put(UUID.fromString(key), presence.getInt(key));
        }
        return result;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        // Mirrors load: squads become a list of compounds and presence becomes a compound keyed by
        // UUID string. playerToSquad and lastSentHealth are not written.
        ListTag list = new ListTag();
        for (SquadRunState squad : activeSquads.values()) {
            list.add(squad.save());
        }
        tag.put("Squads", list);

        CompoundTag presence = new CompoundTag();
        presenceTicks.forEach((id, t) -> presence.putInt(id.toString(), t));
        tag.put("PresenceTicks", presence);
        return tag;
    }

    /**
     * Returns the one instance stored under "extractrooms_runs" in the given level's data storage,
     * creating an empty one or reading it through load. A different level has its own storage and
     * would yield a separate instance.
     */
    public static RunManager get(ServerLevel overworld) {
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RunManager::new, RunManager::load, null),
                "extractrooms_runs"
        );
    }

    // --- Run Management ---

    @Nullable
    public SquadRunState getRun(UUID playerId) {
        // Two-step lookup. It returns null when the player has no squad or when the mapped id has
        // no squad in activeSquads.
        UUID squadId = playerToSquad.get(playerId);
        return squadId != null ? activeSquads.get(squadId) : null;
    }

    /**
     * Searches all active squads for one that:
     * - Has not entered Overtime yet
     * - Is below max size
     * - Has an entry point dimension and position within joinRadius of targetPos
     */
    @Nullable
    public SquadRunState findNearbyActiveSquad(ServerLevel level, BlockPos targetPos) {
        // Grouping is turned off in an endless world, so no squad is ever found there.
        if (net.lorbenix.extractrooms.Extractrooms.isEndlessWorld(level.getServer())) return null; // endless world: squads disabled
        int maxSize = Config.SQUAD_MAX_SIZE.get();
        double joinRadius = Config.SQUAD_JOIN_RADIUS.get();
        double joinRadiusSq = joinRadius * joinRadius;

        // First pass: squads outside Overtime, below SQUAD_MAX_SIZE and entered from this level's
        // dimension, matched on squared block distance to avoid square roots. Example: radius 16
        // gives 256; entry (0,64,0) and target (10,64,10) give 200 ≤ 256, so the squad is
        // returned. The first match in HashMap order wins, not the nearest one.
        for (SquadRunState squad : activeSquads.values()) {
            if (squad.isInHunt() || squad.getMemberIds().size() >= maxSize) continue;
            if (squad.getEntryDimension() == null || squad.getEntryPos() == null) continue;
            if (!squad.getEntryDimension().equals(level.dimension())) continue;

            if (squad.getEntryPos().distSqr(targetPos) <= joinRadiusSq) {
                return squad;
            }
        }

        // Backrooms proximity \u2014 let players at the same Backrooms anchor auto-group even though
        // their entry/return spawn points differ.
        if (net.lorbenix.extractrooms.Extractrooms.isBackroomsDimension(level.dimension())) {
            double brRadius = Config.SQUAD_BACKROOMS_JOIN_RADIUS.get();
            double brRadiusSq = brRadius * brRadius;
            // Second pass, run only in a Backrooms dimension. It compares each member's recorded
            // Backrooms position with SQUAD_BACKROOMS_JOIN_RADIUS and skips members with none
            // recorded. Entry dimension is not checked here.
            for (SquadRunState squad : activeSquads.values()) {
                if (squad.isInHunt() || squad.getMemberIds().size() >= maxSize) continue;
                for (UUID memberId : squad.getMemberIds()) {
                    BlockPos brPos = squad.getBackroomsPos(memberId);
                    if (brPos != null && brPos.distSqr(targetPos) <= brRadiusSq) {
                        return squad;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Starts a new squad run for the player, or joins an existing nearby one.
     * The entry dimension/position is derived from the player's current position.
     * The backroomsSpawnPos is stored with a newly created squad.
     */
    @Nullable
    public SquadRunState startOrJoinRun(ServerPlayer player, BlockPos backroomsSpawnPos) {
        // Same as the endless variant with endless false.
        return startOrJoinRun(player, backroomsSpawnPos, false);
    }

    /**
     * @param endless when true, no squad run is started or joined and null is returned.
     */
    @Nullable
    public SquadRunState startOrJoinRun(ServerPlayer player, BlockPos backroomsSpawnPos, boolean endless) {
        // The return point is the player's current dimension and block position.
        return startOrJoinRun(player, backroomsSpawnPos, player.serverLevel().dimension(), player.blockPosition(), endless);
    }

    /**
     * Explicit-return variant: returnDim/returnPos are recorded as the player's return point
     * instead of being derived from their current position.
     */
    @Nullable
    public SquadRunState startOrJoinRun(ServerPlayer player, BlockPos backroomsSpawnPos,
                                        ResourceKey<Level> returnDim, BlockPos returnPos) {
        // Same as the full variant with endless false.
        return startOrJoinRun(player, backroomsSpawnPos, returnDim, returnPos, false);
    }

    /**
     * Returns null in an endless world or when endless is true. Otherwise it joins a squad found
     * near returnPos or creates a new one. Both paths award "root", mark the data dirty, sync the
     * squad to its members and post an event.
     */
    @Nullable
    public SquadRunState startOrJoinRun(ServerPlayer player, BlockPos backroomsSpawnPos,
                                        ResourceKey<Level> returnDim, BlockPos returnPos,
                                        boolean endless) {
        // Endless world or endless run: no squad is tracked.
        if (net.lorbenix.extractrooms.Extractrooms.isEndlessWorld(player.server) || endless) {
            return null;
        }

        ServerLevel level = player.serverLevel();

        // The search uses the player's current level together with returnPos. With an explicit
        // return point in another dimension, the entry-dimension check in the first pass still
        // compares against the current level.
        SquadRunState nearbySquad = findNearbyActiveSquad(level, returnPos);
        if (nearbySquad != null) {
            // The announcement goes out before addMember, so it reaches only the existing members.
            // A player the squad reports as a former member gets the "rejoined" text.
            String verbKey = nearbySquad.isFormerMember(player.getUUID())
                    ? "message.extractrooms.squad.rejoined"
                    : "message.extractrooms.squad.joined";
            broadcastToSquad(player.getServer(), nearbySquad, player.getUUID(),
                Component.literal(player.getName().getString()).withStyle(ChatFormatting.YELLOW)
                    .append(Component.translatable(verbKey).withStyle(ChatFormatting.WHITE))
            );

            // addMember stores this player's return point, and the index is updated right after so
            // the two maps stay consistent.
            nearbySquad.addMember(player.getUUID(), returnDim, returnPos);
            playerToSquad.put(player.getUUID(), nearbySquad.getSquadId());

            award(player, "root");

            setDirty();
            syncSquadData(player.getServer(), nearbySquad);
            NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.SquadMemberJoinedEvent(nearbySquad, player));
            ModUtils.debugLog("[RunManager] Player {} joined nearby squad run {}", player.getName().getString(), nearbySquad.getSquadId());
            return nearbySquad;
        }

        // A fresh random id. The same returnDim/returnPos pair is passed for both location slots
        // of the constructor, together with backroomsSpawnPos.
        UUID squadId = UUID.randomUUID();
        SquadRunState squad = new SquadRunState(squadId, player.getUUID(), returnDim, returnPos, returnDim, returnPos, backroomsSpawnPos);
        if (endless) {
            squad.setEndless(true);
            squad.setTotalTicks(0);
            squad.setTicksRemaining(0);
        }

        // Both maps are updated together so getRun and removeRun can find the new squad.
        activeSquads.put(squadId, squad);
        playerToSquad.put(player.getUUID(), squadId);

        award(player, "root");

        setDirty();
        syncSquadData(player.getServer(), squad);
        NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.RunStartedEvent(squad, player));
        ModUtils.debugLog("[RunManager] Started new squad run {} for player {}", squadId, player.getName().getString());
        return squad;
    }

    /**
     * Adds the player with no size, Overtime or existing-squad checks, no announcement and no
     * "root" award. The return point is the player's current spot. Callers must make sure the
     * squad has room and that the player is not already in another squad.
     */
    public void addMemberToSquad(SquadRunState squad, ServerPlayer player) {
        squad.addMember(player.getUUID(), player.level().dimension(), player.blockPosition());
        playerToSquad.put(player.getUUID(), squad.getSquadId());
        setDirty();
        syncSquadData(player.getServer(), squad);
        NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.SquadMemberJoinedEvent(squad, player));
    }

    public void removeRun(ServerPlayer player, boolean cleanEscape) {
        // Same as the full variant with teleportBack true.
        removeRun(player, cleanEscape, true);
    }

    /**
     * Presence time is cleared even when the player has no run. A player without a squad returns
     * early, so nothing else happens.
     */
    public void removeRun(ServerPlayer player, boolean cleanEscape, boolean teleportBack) {
        UUID playerId = player.getUUID();
        presenceTicks.remove(playerId);
        UUID squadId = playerToSquad.remove(playerId);
        if (squadId == null) return;
        // Darkness comes off as soon as the player leaves a run, so nobody stays dark after
        // leaving during Overtime.
        player.removeEffect(MobEffects.DARKNESS);

        SquadRunState squad = activeSquads.get(squadId);
        if (squad != null) {
            ModUtils.debugLog("[RunManager] Removed player {} from squad run {}. Clean escape: {}", player.getName().getString(), squadId, cleanEscape);

            // The return point is read before removeMember, since the squad may not keep the
            // player's data after removal.
            ResourceKey<Level> retDim = squad.getReturnDimension(playerId);
            BlockPos retPos = squad.getReturnPosition(playerId);

            // Teammates are told only if any remain. The leaving player is excluded and still
            // counted at this point, so more than one member means at least one other player.
            if (squad.getMemberIds().size() > 1) {
                Component msg = cleanEscape
                        ? Component.literal(player.getName().getString()).withStyle(ChatFormatting.YELLOW)
                                .append(Component.translatable("message.extractrooms.squad.escaped").withStyle(ChatFormatting.WHITE))
                        : Component.literal(player.getName().getString()).withStyle(ChatFormatting.YELLOW)
                                .append(Component.translatable("message.extractrooms.squad.not_escaped").withStyle(ChatFormatting.RED));
                broadcastToSquad(player.getServer(), squad, playerId, msg);
            }

            squad.removeMember(playerId);
            // A squad left empty is dropped. Otherwise the remaining members get the new member
            // list and a status update.
            if (squad.getMemberIds().isEmpty()) {
                activeSquads.remove(squadId);
                ModUtils.debugLog("[RunManager] Squad {} has no remaining members. Squad run disbanded.", squadId);
            } else {
                syncSquadData(player.getServer(), squad);
                syncStatusIfChanged(player.getServer(), squad);
                NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.SquadMemberLeftEvent(squad, player));
            }

            // `Speedrun` means at most 1200 ticks of the run's timer have elapsed.
            boolean speedrun = squad.getTicksRemaining() >= squad.getTotalTicks() - 1200;

            if (cleanEscape) {
                award(player, "escaped");
                if (speedrun) {
                    award(player, "speedrun");
                }
                // In Overtime the timer keeps counting below zero, so -2400 means at least 2400
                // ticks (2 minutes at 20 ticks per second) past expiry. That threshold earns
                // "how_did_you_do_that" on top of "houdini".
                if (squad.isInHunt() || squad.getTicksRemaining() <= 0) {
                    award(player, "houdini");
                    if (squad.getTicksRemaining() <= -2400) {
                        award(player, "how_did_you_do_that");
                    }
                }
                // With teleportBack false, moving the player is left to the caller, but the
                // advancements and events still fire.
                if (teleportBack) {
                    returnPlayer(player, retDim, retPos);
                }
                NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.RunEscapedEvent(squad, player, speedrun));
            }
            // Fires for both clean and failed exits, after RunEscapedEvent when the exit was
            // clean.
            NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.RunEndedEvent(squad, player, cleanEscape));
        }

        setDirty();
    }

    /**
     * Falls back to the Overworld when the saved level is absent. If neither level exists, the
     * player is not moved.
     */
    private static void returnPlayer(ServerPlayer player, ResourceKey<Level> returnDim, BlockPos returnPos) {
        ServerLevel returnLevel = player.server.getLevel(returnDim);
        if (returnLevel == null) {
            // Saved return dimension missing/unloaded — fall back to Overworld instead of trapping the player.
            returnLevel = player.server.getLevel(Level.OVERWORLD);
            ModUtils.debugLog("[RunManager] Return dimension {} missing/unloaded for player {}. Falling back to Overworld.", returnDim != null ? returnDim.location() : "null", player.getName().getString());
        }
        if (returnLevel != null) {
            // Snap to a safe standing position near the return point.
            BlockPos safe = net.lorbenix.milkywaylib.util.WorldUtils.findSafeStandingPos(returnLevel, returnPos, 8);
            // Owned pets follow the player to the return level.
            net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity.bringOwnedPetsAlong(player, returnLevel, safe);
            // The +0.5 on X and Z puts the player at the block centre, and the current rotation is
            // kept. Pets are moved to the same safe spot before the player.
            player.teleportTo(returnLevel, safe.getX() + 0.5, safe.getY(), safe.getZ() + 0.5, player.getYRot(), player.getXRot());
            ModUtils.debugLog("[RunManager] Returned player {} to dimension {} at {}", player.getName().getString(), returnLevel.dimension().location(), safe);
        }
    }

    /**
     * Builds the status list from online members only and sends it only when something changed: a
     * cached entry was trimmed, a member went offline, or a health value differs from the last one
     * sent.
     */
    private void syncStatusIfChanged(net.minecraft.server.MinecraftServer server, SquadRunState squad) {
        boolean changed = false;
        // retainAll returns true when it removes any cached entry, so a member leaving forces a
        // resend.
        if (lastSentHealth.keySet().retainAll(squad.getMemberIds())) changed = true;
        List<SquadStatusPacket.MemberStatus> statusList = new java.util.ArrayList<>();
        for (UUID memberId : squad.getMemberIds()) {
            ServerPlayer sp = server.getPlayerList().getPlayer(memberId);
            if (sp == null) {
                if (lastSentHealth.remove(memberId) != null) changed = true;
                continue;
            }
            float health = sp.getHealth();
            Float last = lastSentHealth.get(memberId);
            // Exact float comparison after unboxing, so any change in health triggers a resend. A
            // member with no cached value always counts as changed.
            if (last == null || health != last) {
                changed = true;
                lastSentHealth.put(memberId, health);
            }
            statusList.add(new SquadStatusPacket.MemberStatus(memberId, sp.getName().getString(), health, sp.getMaxHealth()));
        }
        if (!changed) return;
        SquadStatusPacket pkt = new SquadStatusPacket("extractrooms", statusList);
        for (UUID memberId : squad.getMemberIds()) {
            ServerPlayer sp = server.getPlayerList().getPlayer(memberId);
            if (sp != null) PacketDistributor.sendToPlayer(sp, pkt);
        }
    }

    /**
     * Sends the member list and the timer (remaining, total) to every online member with no change
     * check. It is called every 20 ticks from tick and after membership changes. Offline members
     * are skipped.
     */
    public void syncSquadData(net.minecraft.server.MinecraftServer server, SquadRunState squad) {
        // The copy gives the packet a fixed list. List.copyOf rejects null elements.
        List<UUID> memberList = List.copyOf(squad.getMemberIds());
        SquadSyncPacket syncPkt = new SquadSyncPacket("extractrooms", memberList);
        TimerSyncPacket timerPkt = new TimerSyncPacket("extractrooms", squad.getTicksRemaining(), squad.getTotalTicks());
        for (UUID memberId : squad.getMemberIds()) {
            ServerPlayer sp = server.getPlayerList().getPlayer(memberId);
            if (sp != null) {
                PacketDistributor.sendToPlayer(sp, syncPkt);
                PacketDistributor.sendToPlayer(sp, timerPkt);
            }
        }
    }

    /** Sends an action-bar message to every squad member except {@code except}. */
    private void broadcastToSquad(net.minecraft.server.MinecraftServer server, SquadRunState squad,
                                   UUID except, Component msg) {
        // The true flag shows the message in the action bar rather than in chat.
        for (UUID id : squad.getMemberIds()) {
            if (id.equals(except)) continue;
            ServerPlayer sp = server.getPlayerList().getPlayer(id);
            if (sp != null) sp.displayClientMessage(msg, true);
        }
    }

    // --- Tick ---

    /**
     * Called once per server tick.
     * Counts down the extraction timer; at 0 activates Overtime for the squad.
     * Also performs proximity-based squad formation every 20 ticks for Backrooms players.
     */
    public void tick(ServerLevel overworld) {
        // Drop squads with no members; pause timer while no member is in the Backrooms.
        activeSquads.entrySet().removeIf(entry -> {
            // Returning true drops the squad, which happens only when it has no members. Every
            // other path returns false, so the lambda works as a loop over squads that may also
            // remove them.
            SquadRunState squad = entry.getValue();

            if (squad.getMemberIds().isEmpty()) return true;

            // True only if some member is both online and in a Backrooms dimension. Presence is
            // counted only for squad members, so players with no squad gain no presence ticks.
            boolean anyOnline = false;
            for (UUID memberId : squad.getMemberIds()) {
                ServerPlayer p = overworld.getServer().getPlayerList().getPlayer(memberId);
                if (p != null && net.lorbenix.extractrooms.Extractrooms.isBackroomsDimension(p.level().dimension())) {
                    anyOnline = true;
                    // Accumulate in-Backrooms presence time (drives the 20-minute advancement).
                    int ticks = presenceTicks.merge(memberId, 1, Integer::sum);
                    // 24000 ticks is 20 minutes at 20 ticks per second, and equality means the
                    // award fires once. Every other 1200th tick (one minute) marks the data dirty,
                    // so saved counts lag at most a minute. Since 24000 is a multiple of 1200, the
                    // award branch marks the data dirty itself.
                    if (ticks == 24000) {
                        award(p, "twenty_minutes");
                        setDirty();
                    } else if (ticks % 1200 == 0) {
                        setDirty();
                    }
                }
            }
            // With no member in the Backrooms the squad is frozen: no countdown, no Overtime and
            // no status sync.
            if (!anyOnline) return false;

            // Endless squads get status updates but no timer countdown, expiry or reminder.
            if (squad.isEndless()) {
                // Free endless run: keep the status cues, but no in-game timer / Overtime.
                syncStatusIfChanged(overworld.getServer(), squad);
                return false;
            }

            // During Overtime the timer keeps falling below zero unless paused, feeding the
            // thresholds in removeRun. Darkness is kept only on members who are in the Backrooms.
            if (squad.isInHunt()) {
                if (!squad.isPaused()) {
                    squad.setTicksRemaining(squad.getTicksRemaining() - 1);
                }
                for (UUID memberId : squad.getMemberIds()) {
                    ServerPlayer p = overworld.getServer().getPlayerList().getPlayer(memberId);
                    if (p != null && net.lorbenix.extractrooms.Extractrooms.isBackroomsDimension(p.level().dimension())) {
                        applyOvertimeDarkness(p);
                    }
                }
                syncStatusIfChanged(overworld.getServer(), squad);
                return false;
            }

            // A paused timer does not move, but the expiry and reminder checks below still run.
            if (!squad.isPaused()) {
                squad.setTicksRemaining(squad.getTicksRemaining() - 1);
            }

            // Example: remaining 1 becomes 0 here and the squad enters Overtime. From the next
            // tick the Overtime branch takes over, so the EXPIRED packet, the advancement and the
            // event reach members in the Backrooms only once per expiry. Darkness starts on the
            // following tick, and the status sync is skipped on this one.
            if (squad.getTicksRemaining() <= 0) {
                squad.setInHunt(true);
                for (UUID memberId : squad.getMemberIds()) {
                    ServerPlayer p = overworld.getServer().getPlayerList().getPlayer(memberId);
                    if (p != null && net.lorbenix.extractrooms.Extractrooms.isBackroomsDimension(p.level().dimension())) {
                        PacketDistributor.sendToPlayer(p, new TimerEventPacket("extractrooms", TimerEventPacket.Event.EXPIRED));
                        award(p, "who_turned_out_the_lights");
                        NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.RunExpiredEvent(squad, p));
                    }
                }
                setDirty();
                return false;
            } else {
                // Fire the countdown reminder once when ticksRemaining first reaches the threshold.
                int reminderAt = Config.TIMER_REMINDER_TICKS.get();
                // A negative setting turns the reminder off. The flag limits it to one firing per
                // squad. Example: with 1200 it fires on the tick the timer first reaches 1200, or
                // on the first tick if the timer already starts lower. It goes to every online
                // member in any dimension.
                if (reminderAt >= 0 && !squad.isReminderFired() && squad.getTicksRemaining() <= reminderAt) {
                    squad.setReminderFired(true);
                    for (UUID memberId : squad.getMemberIds()) {
                        ServerPlayer p = overworld.getServer().getPlayerList().getPlayer(memberId);
                        if (p != null) {
                            PacketDistributor.sendToPlayer(p, new TimerEventPacket("extractrooms", TimerEventPacket.Event.REMINDER));
                        }
                    }
                    setDirty();
                }
            }

            syncStatusIfChanged(overworld.getServer(), squad);
            return false;
        });

        // Runs after removeIf, so dropped squads are not synced. Every 20th call resends all squad
        // data and then runs proximity grouping.
        syncTick++;
        if (syncTick >= 20) {
            syncTick = 0;
            for (SquadRunState squad : activeSquads.values()) {
                syncSquadData(overworld.getServer(), squad);
            }
            tickProximitySquads(overworld);
        }
    }

    /**
     * Keep the Overtime Darkness alive without sending a new effect every tick.
     * Re-apply only when the vanilla effect is missing or close to expiring.
     */
    private static void applyOvertimeDarkness(ServerPlayer player) {
        // Example: 31 ticks left returns at once, while 30 or fewer, or no effect at all,
        // reapplies the effect for 60 ticks. Darkness from another source lasting longer also
        // delays the refresh. The effect is level 0, not ambient, with no particles.
        MobEffectInstance darkness = player.getEffect(MobEffects.DARKNESS);
        if (darkness != null && darkness.getDuration() > DARKNESS_REFRESH_THRESHOLD_TICKS) return;

        player.addEffect(new MobEffectInstance(
            MobEffects.DARKNESS,
            DARKNESS_DURATION_TICKS,
            0,
            false,
            false
        ));
    }

    /**
     * Forces an entire squad out of Overtime at the exact same tick.
     * Clears the hunt state and snaps vanilla Darkness off instantly.
     */
    public void exitOvertime(net.minecraft.server.MinecraftServer server, SquadRunState squad) {
        // The timer is left unchanged. If it is still at or below zero, the next tick switches
        // Overtime back on and sends EXPIRED again, so callers should raise ticksRemaining above
        // zero first. Only online members lose Darkness and get "vortex_manipulator".
        squad.setInHunt(false);
        for (UUID memberId : squad.getMemberIds()) {
            ServerPlayer member = server.getPlayerList().getPlayer(memberId);
            if (member != null) {
                member.removeEffect(MobEffects.DARKNESS); // Turn the lights back on!
                award(member, "vortex_manipulator");
            }
        }
        setDirty();
    }

    /**
     * Exits Overtime if the squad is in it and its timer has returned to a positive value.
     */
    public void checkOvertimeExit(net.minecraft.server.MinecraftServer server, SquadRunState squad) {
        // Acts only when the squad is in Overtime and its timer is above zero, the same condition
        // under which tick would not switch Overtime back on.
        if (!squad.isInHunt() || squad.getTicksRemaining() <= 0) return;

        exitOvertime(server, squad);
    }

    // --- Proximity-based Squad Formation (Backrooms) ---

    /**
     * Every second, checks all survival players in the Backrooms:
     * - If a player is within SQUAD_BACKROOMS_JOIN_RADIUS of a player who already has a squad -> join that squad.
     * - If a player is within SQUAD_BACKROOMS_JOIN_RADIUS of a solo player (no squad) -> form a new squad with them.
     */
    private void tickProximitySquads(ServerLevel overworld) {
        // Grouping is turned off in an endless world. The check also stops when the active
        // Backrooms level is not loaded.
        if (net.lorbenix.extractrooms.Extractrooms.isEndlessWorld(overworld.getServer())) return; // endless world: squads disabled
        ServerLevel backrooms = overworld.getServer().getLevel(
                net.lorbenix.extractrooms.Extractrooms.activeBackroomsKey(overworld.getServer()));
        if (backrooms == null) return;

        // Gather only survival players in Backrooms, not yet in a squad
        List<ServerPlayer> unassigned = backrooms.getPlayers(
                p -> p.isAlive()
                        && p.gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SURVIVAL
                        && !playerToSquad.containsKey(p.getUUID())
        );
        if (unassigned.isEmpty()) return;

        // Snapshot of ALL survival players in Backrooms (for proximity checks)
        List<ServerPlayer> allInBackrooms = backrooms.getPlayers(
                p -> p.isAlive()
                        && p.gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SURVIVAL
        );

        double radiusSq = Config.SQUAD_BACKROOMS_JOIN_RADIUS.get() * Config.SQUAD_BACKROOMS_JOIN_RADIUS.get();
        int maxSize = Config.SQUAD_MAX_SIZE.get();
        BlockPos overworldSpawn = overworld.getSharedSpawnPos();

        for (ServerPlayer player : unassigned) {
            // Checked again because an earlier pass of this loop may already have put this player
            // in a squad as someone's partner.
            if (playerToSquad.containsKey(player.getUUID())) continue;

            SquadRunState joinTarget = null;
            ServerPlayer partnerTarget = null; // squad-less player near enough to form a new one with
            double nearestDistSq = Double.MAX_VALUE;

            // Keeps the nearest player within radius, using squared entity distances such as
            // radius 8 giving 64. A nearer player in a full squad lowers nearestDistSq but keeps
            // whatever target an earlier, farther player set, so the result can depend on list
            // order.
            for (ServerPlayer other : allInBackrooms) {
                if (other.getUUID().equals(player.getUUID())) continue;
                double distSq = player.distanceToSqr(other);
                if (distSq >= radiusSq || distSq >= nearestDistSq) continue;
                nearestDistSq = distSq;

                UUID otherSquadId = playerToSquad.get(other.getUUID());
                if (otherSquadId != null) {
                    SquadRunState otherSquad = activeSquads.get(otherSquadId);
                    if (otherSquad != null && otherSquad.getMemberIds().size() < maxSize) {
                        joinTarget = otherSquad;
                        partnerTarget = null;
                    }
                } else {
                    // Other is solo (no squad yet) — candidate for new squad formation
                    joinTarget = null;
                    partnerTarget = other;
                }
            }

            // Size is the only squad condition checked here, so a squad in Overtime can still be
            // joined. The return point is the Overworld's shared spawn, not where the player came
            // from.
            if (joinTarget != null) {
                // Join existing squad
                String verbKey = joinTarget.isFormerMember(player.getUUID())
                        ? "message.extractrooms.squad.rejoined"
                        : "message.extractrooms.squad.joined";
                broadcastToSquad(overworld.getServer(), joinTarget, player.getUUID(),
                        Component.literal(player.getName().getString()).withStyle(ChatFormatting.YELLOW)
                                .append(Component.translatable(verbKey).withStyle(ChatFormatting.WHITE)));
                joinTarget.addMember(player.getUUID(), Level.OVERWORLD, overworldSpawn);
                playerToSquad.put(player.getUUID(), joinTarget.getSquadId());
                award(player, "root");
                setDirty();
                syncSquadData(overworld.getServer(), joinTarget);
                NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.SquadMemberJoinedEvent(joinTarget, player));

            } else if (partnerTarget != null && !playerToSquad.containsKey(partnerTarget.getUUID())) {
                // Create a new squad with the solo partner
                UUID squadId = UUID.randomUUID();
                // The new squad gets the current player as first member, the Overworld spawn as
                // return point, and the player's current position for both the Backrooms location
                // and the Backrooms spawn. The partner gets the same return point.
                BlockPos spawnPos = player.blockPosition();
                SquadRunState squad = new SquadRunState(
                        squadId, player.getUUID(),
                        Level.OVERWORLD, overworldSpawn,
                        net.lorbenix.extractrooms.Extractrooms.activeBackroomsKey(overworld.getServer()), spawnPos,
                        spawnPos
                );
                squad.setEndless(net.lorbenix.extractrooms.Extractrooms.isEndlessWorld(overworld.getServer()));
                squad.addMember(partnerTarget.getUUID(), Level.OVERWORLD, overworldSpawn);
                activeSquads.put(squadId, squad);
                playerToSquad.put(player.getUUID(), squadId);
                playerToSquad.put(partnerTarget.getUUID(), squadId);
                award(player, "root");
                award(partnerTarget, "root");
                setDirty();
                syncSquadData(overworld.getServer(), squad);

                Component msg = Component.literal(partnerTarget.getName().getString()).withStyle(ChatFormatting.YELLOW)
                        .append(Component.literal(" is nearby — you formed an Escape Party.").withStyle(ChatFormatting.WHITE));
                Component msgOther = Component.literal(player.getName().getString()).withStyle(ChatFormatting.YELLOW)
                        .append(Component.literal(" is nearby — you formed an Escape Party.").withStyle(ChatFormatting.WHITE));
                player.displayClientMessage(msg, true);
                partnerTarget.displayClientMessage(msgOther, true);
                NeoForge.EVENT_BUS.post(new net.lorbenix.extractrooms.api.ExtractroomsEvents.SquadFormedEvent(squad, player, partnerTarget));
            }
        }
    }

    /**
     * Looks up the "extractrooms" advancement with this id and does nothing if none is registered.
     * The id is also passed as the criterion name, so the advancement must define a criterion with
     * that same name.
     */
    public static void award(net.minecraft.server.level.ServerPlayer player, String id) {
        net.minecraft.advancements.AdvancementHolder adv = player.getServer()
            .getAdvancements().get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", id));
        if (adv != null) player.getAdvancements().award(adv, id);
    }
}
