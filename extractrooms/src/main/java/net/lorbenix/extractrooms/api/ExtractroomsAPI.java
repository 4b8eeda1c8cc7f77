/*
 * Exposes the mod's features to other code as static methods: run timers and squads, monster
 * state, glaring lamps, lockdown doors, compass targets, time extenders, room templates, visited
 * chunks, exits and chest loot. The run methods find the RunManager stored on the overworld and
 * look up the squad by player UUID. They answer false, null or 0 when the overworld or the run is
 * missing, and after a change they mark the manager dirty so the saved state is written. The other
 * methods mostly forward to the class or per-level saved data that owns the state.
 */
package net.lorbenix.extractrooms.api;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.blocks.custom.GlaringLampBlock;
import net.lorbenix.extractrooms.commands.BackroomsCommands;
import net.lorbenix.extractrooms.entities.custom.ChomperEntity;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.GapingPersonality;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.TimeExtenderManager;
import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.run.EntryLog;
import net.lorbenix.extractrooms.run.LockdownPortalData;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.SquadRunState;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.extractrooms.worldgen.RoomTemplate;
import net.lorbenix.extractrooms.worldgen.RoomTemplateManager;
import net.lorbenix.milkywaylib.multiblock.ActiveBoundsRegistry;
import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.lorbenix.milkywaylib.network.TimerSyncPacket;
import net.lorbenix.milkywaylib.world.spawn.SpawnDimensionRouter;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ExtractroomsAPI {

    private ExtractroomsAPI() {}

    /**
     * Converts seconds to ticks at 20 per second, so 30 seconds adds 600 ticks. The product is int
     * arithmetic, so callers keep seconds below Integer.MAX_VALUE / 20, about 107 million. Returns
     * false without changing anything when the player has no run.
     */
    public static boolean addRunTime(ServerPlayer player, int seconds) {
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return false;
        RunManager manager = RunManager.get(overworld);
        SquadRunState squad = manager.getRun(player.getUUID());
        if (squad == null) return false;

        squad.addTicksRemaining(seconds * 20);
        manager.setDirty();

        // Runs after the tick change so the overtime check sees the new remaining time, and before
        // the sync so clients receive the state after that check.
        manager.checkOvertimeExit(player.server, squad);
        // One packet is built and sent to every squad member, carrying both the remaining and the
        // total ticks so clients can show progress as well as time left.
        TimerSyncPacket syncPacket = new TimerSyncPacket("extractrooms",
                squad.getTicksRemaining(), squad.getTotalTicks());
        for (UUID memberId : squad.getMemberIds()) {
            // Members who are offline come back as null from the player list and get no packet.
            ServerPlayer member = player.server.getPlayerList().getPlayer(memberId);
            if (member != null) {
                PacketDistributor.sendToPlayer(member, syncPacket);
            }
        }
        return true;
    }

    /** Remaining run timer ticks, or 0 if no active run. 20 ticks = 1 second. */
    public static int getRemainingRunTicks(ServerPlayer player) {
        SquadRunState squad = getActiveRun(player);
        return squad != null ? squad.getTicksRemaining() : 0;
    }

    /** The active {@link SquadRunState}, or null if the player has no active backrooms run. */
    @Nullable
    public static SquadRunState getActiveRun(ServerPlayer player) {
        // Squads are keyed by each member's UUID in the overworld's RunManager, so any member of a
        // squad finds the same run.
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return null;
        return RunManager.get(overworld).getRun(player.getUUID());
    }

    /**
     * Goes through the same path as the backrooms command; no check for an existing run is made
     * here.
     */
    public static void startRun(ServerPlayer player) {
        BackroomsCommands.enterBackrooms(player);
    }

    /** True when this player's squad is on an endless run. */
    public static boolean isEndlessRun(ServerPlayer player) {
        SquadRunState run = getActiveRun(player);
        return run != null && run.isEndless();
    }

    /** True when the backrooms chunk generator produces no exit rooms. */
    public static boolean isEndlessGenerator(ServerLevel backrooms) {
        // Any generator other than BackroomsChunkGenerator counts as not endless.
        return backrooms.getChunkSource().getGenerator() instanceof BackroomsChunkGenerator gen
                && gen.noExitRooms;
    }

    /**
     * Reroute players arriving at {@code from} to spawn at {@code to} instead.
     */
    public static void registerPortalReroute(ResourceKey<Level> from, ResourceKey<Level> to) {
        SpawnDimensionRouter.registerPortalReroute(from, to);
    }

    /** The destination this dimension re-routes incoming arrivals to, or null if none. */
    @Nullable
    public static ResourceKey<Level> getPortalReroute(ResourceKey<Level> from) {
        return SpawnDimensionRouter.getPortalReroute(from);
    }

    /**
     * Does nothing when the overworld is unavailable. cleanEscape is passed to removeRun
     * unchanged.
     */
    public static void endRun(ServerPlayer player, boolean cleanEscape) {
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            RunManager.get(overworld).removeRun(player, cleanEscape);
        }
    }

    /**
     * Refused in an endless world or when the leader has no active run. Any run the joining player
     * already has is not checked here, and true is returned as soon as addMemberToSquad is called.
     */
    public static boolean joinSquad(ServerPlayer leader, ServerPlayer playerToJoin) {
        if (Extractrooms.isEndlessWorld(leader.server)) return false;
        SquadRunState squad = getActiveRun(leader);
        if (squad == null) return false;
        ServerLevel overworld = leader.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return false;
        RunManager.get(overworld).addMemberToSquad(squad, playerToJoin);
        return true;
    }

    /**
     * Leaving is handled as ending this player's run with cleanEscape false, that is, not a clean
     * escape.
     */
    public static boolean leaveSquad(ServerPlayer player) {
        if (Extractrooms.isEndlessWorld(player.server)) return false;
        SquadRunState squad = getActiveRun(player);
        if (squad == null) return false;
        endRun(player, false);
        return true;
    }

    public static boolean setRunPaused(ServerPlayer player, boolean paused) {
        SquadRunState squad = getActiveRun(player);
        if (squad == null) return false;
        squad.setPaused(paused);
        markRunDirty(player);
        return true;
    }

    /**
     * Clearing the flag while the squad is hunting goes through exitOvertime instead of just
     * setting it false, and that branch returns without calling markRunDirty here. Every other
     * combination writes the flag directly and marks the run dirty.
     */
    public static boolean setInOvertime(ServerPlayer player, boolean inHunt) {
        SquadRunState squad = getActiveRun(player);
        if (squad == null) return false;
        if (!inHunt && squad.isInHunt()) {
            ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
            if (overworld != null) {
                RunManager.get(overworld).exitOvertime(player.server, squad);
            }
            return true;
        }
        squad.setInHunt(inHunt);
        markRunDirty(player);
        return true;
    }

    /**
     * Does nothing when the overworld is unavailable.
     */
    private static void markRunDirty(ServerPlayer player) {
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            RunManager.get(overworld).setDirty();
        }
    }

    /** Presence ticks tracked for this player, or 0 if the overworld is unavailable. */
    public static int getPresenceTicks(ServerPlayer player) {
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        return overworld != null ? RunManager.get(overworld).getPresenceTicks(player.getUUID()) : 0;
    }

    /**
     * Enraging also sets the triggered state; calling with false only clears enraged and leaves
     * triggered as it is.
     */
    public static void setSmilerEnraged(SmilerEntity smiler, boolean enraged) {
        smiler.setEnraged(enraged);
        if (enraged) smiler.setTriggered(true);
    }

    /**
     * The burrowed state maps onto the chomper's dormant flag.
     */
    public static void setChomperBurrowed(ChomperEntity chomper, boolean burrowed) {
        chomper.setDormant(burrowed);
    }

    public static void setTraderTarget(TraderEntity trader, ServerPlayer player) {
        trader.setTarget(player);
    }

    /**
     * Drops whatever is riding the trader.
     */
    public static void releaseTraderPassenger(TraderEntity trader) {
        trader.ejectPassengers();
    }

    public static void setGapingPersonality(GapingEntity gaping, GapingPersonality personality) {
        gaping.setPersonality(personality);
    }

    public static GapingPersonality getGapingPersonality(GapingEntity gaping) {
        return gaping.getPersonality();
    }

    /**
     * Acts only when the block at pos is a GlaringLampBlock; otherwise it returns false and leaves
     * SUPPRESSED unchanged. An immutable copy is stored so a mutable position passed in cannot
     * change the set entry later. The tick scheduled 2 game ticks ahead lets the lamp react, and
     * the event reports the new suppressed state as true.
     */
    public static boolean suppressLamp(ServerLevel level, BlockPos pos) {
        if (level.getBlockState(pos).getBlock() instanceof GlaringLampBlock lamp) {
            GlaringLampBlock.SUPPRESSED.add(pos.immutable());
            level.scheduleTick(pos, lamp, 2);
            NeoForge.EVENT_BUS.post(new ExtractroomsEvents.GlaringLampStateChangeEvent(level, pos, true));
            return true;
        }
        return false;
    }

    /**
     * Removes the position whether or not a lamp is still there. A tick is scheduled only if a
     * lamp remains, while the event is posted whenever an entry was removed. Returns false, with
     * no event, when the position was not suppressed.
     */
    public static boolean unsuppressLamp(ServerLevel level, BlockPos pos) {
        boolean removed = GlaringLampBlock.SUPPRESSED.remove(pos);
        if (removed) {
            if (level.getBlockState(pos).getBlock() instanceof GlaringLampBlock lamp) {
                level.scheduleTick(pos, lamp, 2);
            }
            NeoForge.EVENT_BUS.post(new ExtractroomsEvents.GlaringLampStateChangeEvent(level, pos, false));
        }
        return removed;
    }


    /**
     * Looks up the lockdown bounds that contain pos and switches that whole area on or off, not
     * just the one block. Returns false when pos lies in no registered bounds.
     */
    public static boolean triggerLockdownDoor(ServerLevel level, BlockPos pos, boolean activate) {
        ActiveBoundsRegistry data = LockdownPortalData.get(level);
        RectangularBounds bounds = data.findContaining(pos);
        if (bounds == null) return false;
        if (activate) data.activate(bounds);
        else data.deactivate(bounds);
        return true;
    }

    /**
     * False both when pos lies in no bounds and when its bounds are inactive.
     */
    public static boolean isLockdownDoorActive(ServerLevel level, BlockPos pos) {
        ActiveBoundsRegistry data = LockdownPortalData.get(level);
        RectangularBounds bounds = data.findContaining(pos);
        return bounds != null && data.isActive(bounds);
    }


    public static void setCompassTargetPos(ItemStack compass, ResourceKey<Level> dim, BlockPos pos) {
        TemporalCompassItem.setTargetPos(compass, dim, pos);
    }

    public static void setCompassTargetEntity(ItemStack compass, Entity entity) {
        TemporalCompassItem.setTargetEntity(compass, entity);
    }

    public static void setCompassTargetEntityUUID(ItemStack compass, UUID entityId) {
        TemporalCompassItem.setTargetEntityUUID(compass, entityId);
    }

    public static void resetCompassTarget(ItemStack compass) {
        TemporalCompassItem.resetTarget(compass);
    }

    public static boolean isCompassTracking(ItemStack compass) {
        return TemporalCompassItem.isTracking(compass);
    }


    /**
     * Registers at runtime through registerDynamic. The sound may be null.
     */
    public static void registerTimeExtender(Item item, int seconds, @Nullable ResourceLocation sound,
                                            boolean consumeItem) {
        TimeExtenderManager.INSTANCE.registerDynamic(item, seconds, sound, consumeItem);
    }


    @Nullable
    public static RoomTemplate getRoomTemplate(ResourceLocation id) {
        // Null when no template has this id.
        return RoomTemplateManager.INSTANCE.getById(id);
    }

    public static Collection<RoomTemplate> getAllRoomTemplates() {
        return RoomTemplateManager.INSTANCE.allTemplates();
    }


    /**
     * Takes chunk coordinates, not block coordinates, and reads this level's own EntryLog.
     */
    public static boolean isChunkVisited(ServerLevel level, int chunkX, int chunkZ) {
        return EntryLog.get(level).isChunkVisited(chunkX, chunkZ);
    }

    public static void logVisitedChunk(ServerLevel level, int chunkX, int chunkZ) {
        EntryLog.get(level).logChunk(chunkX, chunkZ);
    }

    /**
     * The positional random comes from the level's random state under a fixed id, so the search
     * depends only on that factory and fromPos. Repeated calls on the same level and position
     * therefore give the same answer.
     */
    public static Optional<BlockPos> getNearestExitPos(ServerLevel level, BlockPos fromPos) {
        PositionalRandomFactory posRand = level.getChunkSource().randomState()
                .getOrCreateRandomFactory(
                        ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        return BackroomsChunkGenerator.findNearestExitChunk(posRand, fromPos);
    }

    public static boolean teleportToNearestExit(ServerPlayer player) {
        // Works only inside the backrooms dimension, whose level on the server side is a
        // ServerLevel, and returns false there when no exit is found.
        if (!Extractrooms.isBackroomsDimension(player.level().dimension())) return false;
        ServerLevel backrooms = (ServerLevel) player.level();
        Optional<BlockPos> exitPos = getNearestExitPos(backrooms, player.blockPosition());
        if (exitPos.isPresent()) {
            BlockPos pos = exitPos.get();
            // Centres the player on the exit block and keeps Y and facing, so an exit at (10, 64,
            // -3) puts the player at (10.5, 64, -2.5).
            player.teleportTo(backrooms,
                    pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
            return true;
        }
        return false;
    }


    /**
     * addItemToChestPool and removeItemFromChestPool edit whichever list this returns.
     */
    public static List<Item> getChestItemPool() {
        return ChestLootHandler.getItemPool();
    }

    public static void addItemToChestPool(Item item) {
        List<Item> pool = getChestItemPool();
        // The contains check keeps an item from being listed twice. remove(Object) deletes only
        // the first match.
        if (!pool.contains(item)) pool.add(item);
    }

    public static void removeItemFromChestPool(Item item) {
        getChestItemPool().remove(item);
    }

    /**
     * Every slot is cleared, then customLoot fills slots from index 0 in order, and filler copies
     * take every slot left over. With 27 slots and 5 stacks, slots 0 to 4 get the loot and slots 5
     * to 26 get filler. With 30 stacks, only the first 27 are used. An empty list leaves the
     * container full of filler.
     */
    public static void fillChestCustom(ServerLevel level, Container container, @Nullable ServerPlayer player, List<ItemStack> customLoot) {
        int capacity = container.getContainerSize();
        for (int i = 0; i < capacity; i++) {
            container.setItem(i, ItemStack.EMPTY);
        }
        int count = Math.min(customLoot.size(), capacity);
        for (int i = 0; i < count; i++) {
            // Copies are stored so that no slot shares a stack with the caller's list or with
            // another slot.
            container.setItem(i, customLoot.get(i).copy());
        }
        ItemStack filler = new ItemStack(ModItems.FILLER.get());
        for (int i = count; i < capacity; i++) {
            container.setItem(i, filler.copy());
        }
    }

}
