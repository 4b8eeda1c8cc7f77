package net.lorbenix.extractrooms.api;

import java.util.List;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.blocks.custom.FilingCabinetBlockEntity;
import net.lorbenix.extractrooms.entities.custom.ChomperEntity;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.GapingPersonality;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.extractrooms.run.SquadRunState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * All event types fired by Extract Rooms.
 * <p>
 * Subscribe with {@code @SubscribeEvent}. Cancellable events implement
 * {@link ICancellableEvent} — cancel them with {@code event.setCanceled(true)}.
 */
public final class ExtractroomsEvents {

    /**
     * The class only holds nested event types and must not be instantiated.
     */
    private ExtractroomsEvents() {}

    // =========================================================================
    // Run lifecycle
    // =========================================================================

    /**
     * Fired when a run starts.
     * This event is not cancellable.
     */
    public static class RunStartedEvent extends Event {
        /**
         * Every field in this event is final, so listeners can only observe the run start and have
         * no way to alter or stop it.
         */
        private final SquadRunState squad;
        private final ServerPlayer leader;

        public RunStartedEvent(SquadRunState squad, ServerPlayer leader) {
            this.squad = squad;
            this.leader = leader;
        }

        public SquadRunState getSquad() { return squad; }
        public ServerPlayer getLeader() { return leader; }
    }

    /**
     * Fired when a player escapes the Backrooms.
     * Use {@link #isSpeedrun()} to check whether the escape counts as a speedrun.
     * This event is not cancellable.
     */
    public static class RunEscapedEvent extends Event {
        private final SquadRunState squad;
        private final ServerPlayer player;
        /**
         * Fixed at construction, so listeners can read how the escape is classed but cannot change
         * it.
         */
        private final boolean speedrun;

        public RunEscapedEvent(SquadRunState squad, ServerPlayer player, boolean speedrun) {
            this.squad = squad;
            this.player = player;
            this.speedrun = speedrun;
        }

        public SquadRunState getSquad() { return squad; }
        public ServerPlayer getPlayer() { return player; }
        public boolean isSpeedrun() { return speedrun; }
    }

    /**
     * Fired when the run timer expires before a player escapes.
     * This event is not cancellable.
     */
    public static class RunExpiredEvent extends Event {
        private final SquadRunState squad;
        private final ServerPlayer player;

        public RunExpiredEvent(SquadRunState squad, ServerPlayer player) {
            this.squad = squad;
            this.player = player;
        }

        public SquadRunState getSquad() { return squad; }
        public ServerPlayer getPlayer() { return player; }
    }

    /**
     * Fired when a player's run ends.
     * {@link #isCleanEscape()} tells whether the player escaped cleanly.
     * This event is not cancellable.
     */
    public static class RunEndedEvent extends Event {
        private final SquadRunState squad;
        private final ServerPlayer player;
        private final boolean cleanEscape;

        public RunEndedEvent(SquadRunState squad, ServerPlayer player, boolean cleanEscape) {
            this.squad = squad;
            this.player = player;
            this.cleanEscape = cleanEscape;
        }

        public SquadRunState getSquad() { return squad; }
        public ServerPlayer getPlayer() { return player; }
        public boolean isCleanEscape() { return cleanEscape; }
    }

    // =========================================================================
    // Squad / matchmaking
    // =========================================================================

    /**
     * Fired when a squad is formed from a leader and a partner.
     * This event is not cancellable.
     */
    public static class SquadFormedEvent extends Event {
        private final SquadRunState squad;
        private final ServerPlayer leader;
        private final ServerPlayer partner;

        public SquadFormedEvent(SquadRunState squad, ServerPlayer leader, ServerPlayer partner) {
            this.squad = squad;
            this.leader = leader;
            this.partner = partner;
        }

        public SquadRunState getSquad() { return squad; }
        public ServerPlayer getLeader() { return leader; }
        public ServerPlayer getPartner() { return partner; }
    }

    /**
     * Fired when a player joins an existing squad.
     * This event is not cancellable.
     */
    public static class SquadMemberJoinedEvent extends Event {
        private final SquadRunState squad;
        private final ServerPlayer player;

        public SquadMemberJoinedEvent(SquadRunState squad, ServerPlayer player) {
            this.squad = squad;
            this.player = player;
        }

        public SquadRunState getSquad() { return squad; }
        public ServerPlayer getPlayer() { return player; }
    }

    /**
     * Fired when a player leaves a squad.
     * This event is not cancellable.
     */
    public static class SquadMemberLeftEvent extends Event {
        private final SquadRunState squad;
        private final ServerPlayer player;

        public SquadMemberLeftEvent(SquadRunState squad, ServerPlayer player) {
            this.squad = squad;
            this.player = player;
        }

        public SquadRunState getSquad() { return squad; }
        public ServerPlayer getPlayer() { return player; }
    }

    // =========================================================================
    // Backrooms entry / exit
    // =========================================================================

    /**
     * How a player attempts to enter the Backrooms.
     */
    public enum EntryType {
        /** Via a command. */
        COMMAND,
        /** Via the sandwiched-piston entry method. */
        PISTON_SANDWICH,
        /** Via the suffocation-noclip entry method. */
        SUFFOCATION_NOCLIP,
        /** Via the endless-login entry method. */
        ENDLESS_LOGIN,
        /** Via the endless-respawn entry method. */
        ENDLESS_RESPAWN
    }

    /**
     * Fired when a player attempts to enter the Backrooms.
     * Cancel to deny entry.
     */
    public static class BackroomsEntryAttemptEvent extends Event implements ICancellableEvent {
        private final ServerPlayer player;
        /**
         * Tells listeners which entry route was tried, so a listener can deny some routes and
         * allow others.
         */
        private final EntryType type;

        public BackroomsEntryAttemptEvent(ServerPlayer player, EntryType type) {
            this.player = player;
            this.type = type;
        }

        public ServerPlayer getPlayer() { return player; }
        public EntryType getType() { return type; }
    }

    /**
     * How a player leaves the Backrooms.
     */
    public enum ExitType {
        /** Via an exit portal. */
        PORTAL,
        /** Via a command. */
        COMMAND,
        /** Via death in the Backrooms. */
        DEATH
    }

    /**
     * Fired when a player attempts to leave the Backrooms.
     * Cancel to deny the exit.
     */
    public static class BackroomsExitAttemptEvent extends Event implements ICancellableEvent {
        private final ServerPlayer player;
        /**
         * Lets listeners deny only certain exit routes instead of every exit.
         */
        private final ExitType type;

        public BackroomsExitAttemptEvent(ServerPlayer player, ExitType type) {
            this.player = player;
            this.type = type;
        }

        public ServerPlayer getPlayer() { return player; }
        public ExitType getType() { return type; }
    }

    /**
     * Fired when a player touches an exit portal in the Backrooms.
     * This event is cancellable.
     */
    public static class ExitPortalTouchEvent extends Event implements ICancellableEvent {
        private final ServerPlayer player;
        private final BlockPos portalPos;

        public ExitPortalTouchEvent(ServerPlayer player, BlockPos portalPos) {
            this.player = player;
            this.portalPos = portalPos;
        }

        public ServerPlayer getPlayer() { return player; }
        public BlockPos getPortalPos() { return portalPos; }
    }

    // =========================================================================
    // Loot / chests & filing cabinets
    // =========================================================================

    /**
     * Gives listeners a chance to change the chest loot item pool.
     * This event is not cancellable.
     */
    public static class ChestLootPoolEvent extends Event {
        private final List<Item> pool;

        public ChestLootPoolEvent(List<Item> pool) {
            // The list is kept by reference, so every listener sees and changes the same list the
            // firing code passed in. That list must be mutable for add, remove and clear to work.
            this.pool = pool;
        }

        /**
         * Returns the live list held by this event, not a copy, so edits made through it skip the
         * duplicate check in add and reach whoever supplied the list.
         */
        public List<Item> getItemPool() { return pool; }

        /** Add an item to the pool (duplicates are ignored). */
        public void add(Item item) {
            // Only items added through this method are checked for duplicates; copies already in
            // the list handed to the constructor stay. Membership is decided by the list's equals
            // check.
            if (!pool.contains(item)) pool.add(item);
        }

        /** Remove the first instance of an item from the pool. */
        public void remove(Item item) {
            // This resolves to List.remove(Object), so only the first matching entry goes and
            // further copies stay. An item not in the pool leaves it unchanged.
            pool.remove(item);
        }

        /** Clear the entire pool. */
        public void clear() {
            // Leaves the pool empty; later add calls still work on the same list.
            pool.clear();
        }
    }

    /**
     * Fired when loot is placed into a chest or filing cabinet container.
     * Listeners can filter, remove, or inject loot stacks. This event is cancellable.
     *
     * @param player        The player involved, or {@code null}.
     * @param container     The container being filled.
     * @param filingCabinet {@code true} if the container is a filing cabinet.
     */
    public static class ChestFillEvent extends Event implements ICancellableEvent {
        /**
         * Null when no player is involved in the fill, so listeners must check before using it.
         */
        @Nullable private final ServerPlayer player;
        private final Container container;
        private final List<ItemStack> lootStacks;
        private final boolean filingCabinet;

        public ChestFillEvent(@Nullable ServerPlayer player, Container container,
                              List<ItemStack> lootStacks, boolean filingCabinet) {
            this.player = player;
            this.container = container;
            // Stored by reference, like the loot pool. Filtering, removing or injecting stacks
            // through getLootStacks changes the very list the firing code holds, which therefore
            // has to be mutable.
            this.lootStacks = lootStacks;
            this.filingCabinet = filingCabinet;
        }

        @Nullable public ServerPlayer getPlayer() { return player; }
        public Container getContainer() { return container; }
        public List<ItemStack> getLootStacks() { return lootStacks; }
        public boolean isFilingCabinet() { return filingCabinet; }
    }

    /**
     * Fired when a player opens a filing cabinet.
     * This event is cancellable.
     */
    public static class FilingCabinetOpenEvent extends Event implements ICancellableEvent {
        private final FilingCabinetBlockEntity cabinet;
        private final ServerPlayer player;

        public FilingCabinetOpenEvent(FilingCabinetBlockEntity cabinet, ServerPlayer player) {
            this.cabinet = cabinet;
            this.player = player;
        }

        public FilingCabinetBlockEntity getCabinet() { return cabinet; }
        public ServerPlayer getPlayer() { return player; }
    }

    // =========================================================================
    // Trader entity
    // =========================================================================

    /**
     * Fired when a Trader grabs a player.
     * Cancel to prevent the grab.
     */
    public static class TraderGrabEvent extends Event implements ICancellableEvent {
        private final TraderEntity trader;
        private final ServerPlayer player;

        public TraderGrabEvent(TraderEntity trader, ServerPlayer player) {
            this.trader = trader;
            this.player = player;
        }

        public TraderEntity getTrader() { return trader; }
        public ServerPlayer getPlayer() { return player; }
    }

    /**
     * Fired when a player is released from a Trader's grip.
     * This event is not cancellable.
     *
     * @param escapedByHit {@code true} if the release was caused by a hit.
     */
    public static class TraderReleaseEvent extends Event {
        private final TraderEntity trader;
        private final ServerPlayer player;
        private final boolean escapedByHit;

        public TraderReleaseEvent(TraderEntity trader, ServerPlayer player, boolean escapedByHit) {
            this.trader = trader;
            this.player = player;
            this.escapedByHit = escapedByHit;
        }

        public TraderEntity getTrader() { return trader; }
        public ServerPlayer getPlayer() { return player; }
        public boolean isEscapedByHit() { return escapedByHit; }
    }

    // =========================================================================
    // Smiler entity
    // =========================================================================

    /**
     * Fired when a Smiler locks on to a target player.
     * Cancel to prevent aggro.
     */
    public static class SmilerAggroEvent extends Event implements ICancellableEvent {
        private final SmilerEntity smiler;
        private final ServerPlayer target;

        public SmilerAggroEvent(SmilerEntity smiler, ServerPlayer target) {
            this.smiler = smiler;
            this.target = target;
        }

        public SmilerEntity getSmiler() { return smiler; }
        public ServerPlayer getTarget() { return target; }
    }

    /**
     * Fired when a Smiler is killed by light.
     * This event is not cancellable.
     *
     * @param player The player responsible, or {@code null}.
     */
    public static class SmilerKilledByLightEvent extends Event {
        private final SmilerEntity smiler;
        /**
         * Null when no player is responsible for the light that killed the Smiler.
         */
        @Nullable private final ServerPlayer player;

        public SmilerKilledByLightEvent(SmilerEntity smiler, @Nullable ServerPlayer player) {
            this.smiler = smiler;
            this.player = player;
        }

        public SmilerEntity getSmiler() { return smiler; }
        @Nullable public ServerPlayer getPlayer() { return player; }
    }

    // =========================================================================
    // Chomper
    // =========================================================================

    /**
     * Fired when a player mines the Chomper; {@link #getDamageState()} is its damage state.
     * This event is not cancellable.
     */
    public static class ChomperMineEvent extends Event {
        private final ChomperEntity chomper;
        private final ServerPlayer player;
        private final int damageState;

        public ChomperMineEvent(ChomperEntity chomper, ServerPlayer player, int damageState) {
            this.chomper = chomper;
            this.player = player;
            this.damageState = damageState;
        }

        public ChomperEntity getChomper() { return chomper; }
        public ServerPlayer getPlayer() { return player; }
        public int getDamageState() { return damageState; }
    }

    /**
     * Fired before the Chomper eats a block at a given position.
     * Cancel to let the block survive.
     */
    public static class ChomperEatBlockEvent extends Event implements ICancellableEvent {
        private final ChomperEntity chomper;
        private final BlockPos pos;
        /**
         * The block state at pos when the event was built. It is final, so listeners cannot change
         * what is eaten, only cancel.
         */
        private final BlockState state;

        public ChomperEatBlockEvent(ChomperEntity chomper, BlockPos pos, BlockState state) {
            this.chomper = chomper;
            this.pos = pos;
            this.state = state;
        }

        public ChomperEntity getChomper() { return chomper; }
        public BlockPos getPos() { return pos; }
        public BlockState getState() { return state; }
    }

    // =========================================================================
    // Gaping entity
    // =========================================================================

    /**
     * Fired when a Gaping is assigned a personality.
     * The personality may be changed with {@link #setPersonality(GapingPersonality)}.
     * This event is cancellable.
     */
    public static class GapingPersonalitySelectEvent extends Event implements ICancellableEvent {
        private final GapingEntity gaping;
        /**
         * Non-final so listeners can swap it. With several listeners, the last call to
         * setPersonality is the value left.
         */
        private GapingPersonality personality;

        public GapingPersonalitySelectEvent(GapingEntity gaping, GapingPersonality personality) {
            this.gaping = gaping;
            this.personality = personality;
        }

        public GapingEntity getGaping() { return gaping; }
        public GapingPersonality getPersonality() { return personality; }
        /**
         * There is no null check, so whatever is passed, null included, is what getPersonality
         * returns afterwards.
         */
        public void setPersonality(GapingPersonality p) { this.personality = p; }
    }

    // =========================================================================
    // Glaring Lamp
    // =========================================================================

    /**
     * Fired whenever a Glaring Lamp block enters or exits the suppressed state.
     * This event is not cancellable.
     */
    public static class GlaringLampStateChangeEvent extends Event {
        private final ServerLevel level;
        private final BlockPos pos;
        private final boolean isSuppressed;

        public GlaringLampStateChangeEvent(ServerLevel level, BlockPos pos, boolean isSuppressed) {
            this.level = level;
            this.pos = pos;
            this.isSuppressed = isSuppressed;
        }

        public ServerLevel getLevel() { return level; }
        public BlockPos getPos() { return pos; }
        public boolean isSuppressed() { return isSuppressed; }
    }

    // =========================================================================
    // Noise Block & Watcher block
    // =========================================================================

    /**
     * Fired when noise spreads to the block at {@code pos}, transforming it.
     * This event is cancellable.
     */
    public static class NoiseSpreadEvent extends Event implements ICancellableEvent {
        private final ServerLevel level;
        private final BlockPos pos;
        /**
         * Non-final so listeners can replace the result. The last call to setTransformedState is
         * the value left.
         */
        private BlockState transformedState;

        public NoiseSpreadEvent(ServerLevel level, BlockPos pos, BlockState transformedState) {
            this.level = level;
            this.pos = pos;
            this.transformedState = transformedState;
        }

        public ServerLevel getLevel() { return level; }
        public BlockPos getPos() { return pos; }
        public BlockState getTransformedState() { return transformedState; }

        /** Override the block state that will replace the source block. */
        public void setTransformedState(BlockState state) { this.transformedState = state; }
    }

    /**
     * Fired when a Watcher block computes its power output for a target.
     * Use {@link #setPowerOutput(int)} to override the computed redstone signal strength.
     * This event is cancellable.
     */
    public static class WatcherTargetEvent extends Event implements ICancellableEvent {
        private final ServerLevel level;
        private final BlockPos pos;
        /**
         * Null when the Watcher has no living target for this computation.
         */
        @Nullable private final LivingEntity target;
        /**
         * Starts as the value computed by the firing code. Any listener may replace it, and the
         * last call to setPowerOutput is the one left.
         */
        private int powerOutput;

        public WatcherTargetEvent(ServerLevel level, BlockPos pos, @Nullable LivingEntity target, int power) {
            this.level = level;
            this.pos = pos;
            this.target = target;
            this.powerOutput = power;
        }

        public ServerLevel getLevel() { return level; }
        public BlockPos getPos() { return pos; }
        @Nullable public LivingEntity getTarget() { return target; }
        public int getPowerOutput() { return powerOutput; }

        /** Override the redstone power output. */
        public void setPowerOutput(int power) { this.powerOutput = power; }
    }

    // =========================================================================
    // Time Extender
    // =========================================================================

    /**
     * Fired when a player uses a Time Extender item.
     * {@link #getSecondsGranted()} can be adjusted via {@link #setSecondsGranted(int)}.
     * This event is cancellable.
     */
    public static class TimeExtenderUsedEvent extends Event implements ICancellableEvent {
        private final ServerPlayer player;
        private final ItemStack stack;
        /**
         * Starts at the amount passed in by the firing code; listeners may raise or lower it.
         */
        private int secondsGranted;

        public TimeExtenderUsedEvent(ServerPlayer player, ItemStack stack, int secondsGranted) {
            this.player = player;
            this.stack = stack;
            this.secondsGranted = secondsGranted;
        }

        public ServerPlayer getPlayer() { return player; }
        public ItemStack getStack() { return stack; }
        public int getSecondsGranted() { return secondsGranted; }
        /**
         * There is no range check, so zero or a negative count is kept as given. Cancelling the
         * event is the separate way to stop the use.
         */
        public void setSecondsGranted(int s) { this.secondsGranted = s; }
    }
}
