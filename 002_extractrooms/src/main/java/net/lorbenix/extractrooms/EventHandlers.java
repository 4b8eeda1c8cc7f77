/*
 * Server-side game-event listeners that start, restore and end backrooms runs, block sleeping,
 * spawn setting and in-dimension teleports inside the backrooms, fill lobby chests, spread noise
 * blocks in waves, and point temporal compasses at maze exits. Run state lives in a RunManager
 * fetched from the overworld, so most handlers return early when the overworld is not loaded.
 * Piston portals are shared state: onPistonExtend records them, the player tick reads them, and
 * the overworld level tick prunes expired ones. Static fields are plain HashMaps and HashSets
 * touched only from these server-thread callbacks.
 */
package net.lorbenix.extractrooms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.commands.BackroomsCommands;
import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.network.TimerSyncPacket;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.RunState;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "extractrooms")
public class EventHandlers {

    // ── Piston portals ────────────────────────────────────────────────────────

    private static final Map<BlockPos, Long> activePistonPortals = new HashMap<>();
    /**
     * Maps the block where a piston head lands to the wall-clock millisecond at which that portal
     * expires, 500 ms after it was first registered.
     */
    private static final long PORTAL_DURATION_MS = 500;

    // ── Blocked-destination message ───────────────────────────────────────────

    private static final Map<UUID, Long> blockedMessageAt = new HashMap<>();
    /**
     * Last time, in milliseconds, each player was told their destination is unreachable; used to
     * show the message at most once per 3000 ms.
     */
    private static final long MESSAGE_COOLDOWN_MS = 3000;

    /**
     * A player with no entry defaults to 0, so the first call always sends. After a send at
     * t=1000, a call at t=2500 (difference 1500) is dropped, and one at t=4000 (difference 3000,
     * not below the cooldown) sends again.
     */
    public static void sendBlockedMessage(Player player) {
        long now = System.currentTimeMillis();
        if (now - blockedMessageAt.getOrDefault(player.getUUID(), 0L) < MESSAGE_COOLDOWN_MS) return;
        // The new timestamp is stored before pruning, and its age is 0, so pruning never removes
        // the entry just written.
        blockedMessageAt.put(player.getUUID(), now);
        // Drop stale entries so the map doesn't grow unbounded
        blockedMessageAt.values().removeIf(t -> now - t > MESSAGE_COOLDOWN_MS);
        player.sendSystemMessage(Component.literal("Your destination is unreachable."));
    }

    // ── Commands ──────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        BackroomsCommands.register(event.getDispatcher());
    }

    // ── Chests ────────────────────────────────────────────────────────────────

    private static final boolean LOOTR_LOADED = ModList.get().isLoaded("lootr");

    /**
     * Fills a lobby chest the first time it is right-clicked. The event is not cancelled, so the
     * chest still opens normally after being filled.
     */
    @SubscribeEvent
    public static void onChestOpen(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;

        // Once the loot table is set to null below, later clicks fail the key check, so each chest
        // is filled only once.
        if (!(event.getLevel().getBlockEntity(event.getPos()) instanceof RandomizableContainerBlockEntity chest)) return;
        if (!ChestLootHandler.LOBBY_CHEST_KEY.equals(chest.getLootTable())) return;

        // When Lootr is loaded, the loot table is left intact for Lootr to handle.
        if (LOOTR_LOADED) return;

        // ── Fallback for non-Lootr environments ───────────────────────────────
        chest.setLootTable(null);

        // Non-server players become null; the clicked half of the chest is then filled without a
        // player, and no award is given.
        ServerPlayer sp = event.getEntity() instanceof ServerPlayer p ? p : null;
        // The cast holds because client-side levels returned above.
        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        // For a double chest the other half is cleared and filled too, without a player. Otherwise
        // it would keep the lobby key and fill again when clicked on its own.
        if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos otherPos = pos.relative(ChestBlock.getConnectedDirection(state));
            if (level.getBlockEntity(otherPos) instanceof RandomizableContainerBlockEntity other) {
                other.setLootTable(null);
                ChestLootHandler.fillChest(level, other, null);
            }
        }

        ChestLootHandler.fillChest(level, chest, sp);

        if (sp != null) RunManager.award(sp, "opened_chest");
    }

    // ── Level tick ────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Runs after every level's tick, but the noise spreading below applies to whichever server
        // level is ticking.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        // Run timers and portal pruning are tied to the overworld so they happen once per server
        // tick. Portals therefore only expire while the overworld ticks.
        if (serverLevel.dimension() == Level.OVERWORLD) {
            RunManager.get(serverLevel).tick(serverLevel);
            activePistonPortals.entrySet().removeIf(e -> System.currentTimeMillis() > e.getValue());
        }

        // Noise blocks waiting to change in this level, keyed by position, with the seed state to
        // become.
        Map<BlockPos, BlockState> pending = NoiseBlock.SPREAD_PENDING.get(serverLevel);
        if (pending == null || pending.isEmpty()) return;

        List<BlockItem> blockPool = ChestLootHandler.getBlockPool();
        // With no blocks in the pool the pending map is kept untouched and retried on the next
        // tick.
        if (blockPool.isEmpty()) return;

        // Snapshot and clear, so neighbours queued during this loop land in the emptied map and
        // are handled next tick. This gives one ring of spreading per tick.
        Map<BlockPos, BlockState> wave = new HashMap<>(pending);
        pending.clear();

        for (Map.Entry<BlockPos, BlockState> entry : wave.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState seed = entry.getValue();

            BlockState noiseState = serverLevel.getBlockState(pos);
            // Skips positions that stopped being noise blocks since they were queued.
            if (!(noiseState.getBlock() instanceof NoiseBlock)) continue;

            // An air seed picks a fresh random pool block at every position. Any other seed is
            // copied unchanged across the whole connected noise region.
            BlockState target = seed.isAir()
                    ? blockPool.get(serverLevel.getRandom().nextInt(blockPool.size())).getBlock().defaultBlockState()
                    : seed;

            // Volume is averaged with 1.0, so a sound type with volume 0.5 plays at 0.75, and one
            // with 1.0 stays at 1.0.
            SoundType st = noiseState.getSoundType();
            serverLevel.playSound(null, pos, st.getBreakSound(), SoundSource.BLOCKS,
                    (st.getVolume() + 1.0f) / 2.0f, st.getPitch());
            // UPDATE_CLIENTS sends the change to clients without the neighbour-notification flag.
            serverLevel.setBlock(pos, target, Block.UPDATE_CLIENTS);

            // Neighbours inherit the original seed, not the chosen target, so an air seed keeps
            // randomising. Converted blocks are no longer noise blocks, so the wave never turns
            // back on itself. A block reached from two sides is stored once because positions are
            // map keys.
            for (Direction dir : Direction.values()) {
                BlockPos adj = pos.relative(dir);
                if (serverLevel.getBlockState(adj).getBlock() instanceof NoiseBlock) {
                    pending.put(adj, seed);
                }
            }
        }
    }

    // ── Death & inventory ─────────────────────────────────────────────────────

    /**
     * HIGHEST priority so every inventory slot (main, armor, offhand) is drained before
     * other listeners run.
     *
     * Only acts when keepInventory is on: all items of a player dying in the backrooms
     * are dropped here explicitly and their slots cleared.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeathForceDrops(LivingDeathEvent event) {
        // Config switch; with it off, deaths follow the normal keepInventory behaviour.
        if (!Config.FORCE_DROP_ON_DEATH.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return;
        // Without keepInventory the game already drops everything, so this handler only acts when
        // that rule is on.
        if (!player.level().getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY)) return;
        Inventory inv = player.getInventory();
        // Raw array of the three slot lists, so main, armor and offhand are drained in that order.
        for (List<ItemStack> slots : new java.util.List[]{inv.items, inv.armor, inv.offhand}) {
            for (int i = 0; i < slots.size(); i++) {
                ItemStack stack = slots.get(i);
                if (!stack.isEmpty()) {
                    player.drop(stack, true, false);
                    // Clearing the slot after dropping prevents keepInventory from restoring a
                    // copy of the item on respawn.
                    slots.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    /**
     * Ends the run of a player who dies in the backrooms. Players without a recorded run are
     * ignored.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return;
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunManager manager = RunManager.get(overworld);
        if (manager.getRun(player.getUUID()) == null) return;
        manager.removeRun(player, false);
    }

    // ── Blocked behaviours in Backrooms ──────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerSleepInBed(CanPlayerSleepEvent event) {
        if (event.getEntity().level().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY) {
            // OTHER_PROBLEM refuses the sleep attempt. The message goes to the action bar because
            // of the true flag.
            event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
            event.getEntity().displayClientMessage(
                    Component.literal("You'd have trouble sleeping here."), true);
        }
    }

    /**
     * Low-health suffocation outside the backrooms sends the player in instead of hurting them.
     * For example, health 4.0 passes the check and 4.5 does not.
     */
    @SubscribeEvent
    public static void onSuffocationNoclip(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getSource().is(DamageTypes.IN_WALL)) return;
        if (player.level().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY) return;
        if (player.getHealth() > 4.0f) return;

        // Don't send anyone already in a run to backrooms again
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null || RunManager.get(overworld).getRun(player.getUUID()) != null) return;

        // If the backrooms level is not loaded, the damage is left to apply normally.
        if (player.server.getLevel(Extractrooms.BACKROOMS_LEVEL_KEY) == null) return;

        // Cancelling the damage first keeps the last wall hit from killing the player before the
        // transfer.
        event.setCanceled(true);
        BackroomsCommands.enterBackrooms(player);
    }

    // ── Piston sandwich entry ────────────────────────────────────────────────

    /**
     * Registers a short-lived portal at the spot where an extending piston's head lands,
     * provided a second piston facing the same way sits directly above or below it and
     * solid blocks stand in front of the head and of the block above it.
     */
    @SubscribeEvent
    public static void onPistonExtend(PistonEvent.Pre event) {
        if (event.getLevel().isClientSide()) return;
        // Retractions never create portals.
        if (!event.getPistonMoveType().isExtend) return;
        // getPos() is the piston base (not extended), getFaceOffsetPos() is where the head lands
        Direction facing = event.getDirection();
        BlockPos headDest = event.getFaceOffsetPos();
        Level level = (Level) event.getLevel();

        // Another piston must be directly above or below, facing the same direction,
        // forming the other half of the portal.
        BlockPos pistonPos = event.getPos();
        // Either neighbour alone satisfies the check; one matching piston above or below is
        // enough.
        boolean hasPartner = false;
        for (BlockPos neighbor : new BlockPos[]{pistonPos.above(), pistonPos.below()}) {
            BlockState ns = level.getBlockState(neighbor);
            if (ns.getBlock() instanceof PistonBaseBlock
                    && ns.getValue(BlockStateProperties.FACING) == facing) {
                hasPartner = true;
                break;
            }
        }
        if (!hasPartner) return;

        // Must have a wall directly in front of the head
        if (!level.getBlockState(headDest.relative(facing)).isSolid()) return;
        // Must have a wall in front of the block above the head as well
        if (!level.getBlockState(headDest.above().relative(facing)).isSolid()) return;

        // putIfAbsent keeps the first expiry, so repeated extensions at the same spot do not
        // lengthen the portal's life.
        activePistonPortals.putIfAbsent(headDest, System.currentTimeMillis() + PORTAL_DURATION_MS);
    }

    /**
     * Players whose feet or head block held a portal on their previous tick. Used to fire only on
     * the tick they step into one.
     */
    private static final Set<UUID> lastTickSandwich = new HashSet<>();

    @SubscribeEvent
    public static void onPlayerTickPistonSandwich(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY) return;
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        // Players already in the backrooms or already in a run return before the set below is
        // updated, so their old entry stays as it was.
        if (RunManager.get(overworld).getRun(player.getUUID()) != null) return;

        // Only the feet and head blocks are checked.
        BlockPos feet = player.blockPosition();
        BlockPos head = feet.above();

        UUID id = player.getUUID();
        // Only an exact block match counts. A portal recorded at the feet or head block position
        // triggers; a nearby one does not.
        boolean nearPortal = activePistonPortals.containsKey(feet) ||
                             activePistonPortals.containsKey(head);
        boolean wasNear = lastTickSandwich.contains(id);

        if (nearPortal) lastTickSandwich.add(id);
        else lastTickSandwich.remove(id);

        // Only trigger on entry (false → true), not while standing near the block
        if (!nearPortal || wasNear) return;

        // Entry comes first, then the award, both on the same tick.
        BackroomsCommands.enterBackrooms(player);
        RunManager.award(player, "piston_entry");
    }

    // ── Login / logout ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Puts a returning player with an active run back at the backrooms position saved on
        // logout.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunState run = RunManager.get(overworld).getRun(player.getUUID());
        if (run == null) return;
        BlockPos pos = run.getBackroomsPos();
        if (pos == null) return;
        ServerLevel backrooms = player.server.getLevel(Extractrooms.BACKROOMS_LEVEL_KEY);
        if (backrooms == null) return;
        // Adding 0.5 to X and Z centres the player on the saved block; the current facing is kept.
        player.teleportTo(backrooms, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        // Sends the remaining run ticks so the client's timer matches the server.
        PacketDistributor.sendToPlayer(player, new TimerSyncPacket(run.getTicksRemaining()));
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The message throttle entry is dropped for every logout, whatever the dimension.
        blockedMessageAt.remove(player.getUUID());
        if (player.level().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return;
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunManager manager = RunManager.get(overworld);
        // killOnLogout runs before the run lookup, so if it ends the run, no position is saved.
        manager.killOnLogout(player);
        RunState run = manager.getRun(player.getUUID());
        if (run == null) return;
        // The logout block is stored for the login handler. setDirty marks the manager as changed
        // so the position is persisted.
        run.setBackroomsPos(player.blockPosition());
        manager.setDirty();
    }

    /**
     * Spawn points can't be set inside the backrooms.
     */
    @SubscribeEvent
    public static void onPlayerSetSpawn(PlayerSetSpawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return;
        // Cancelling stops any respawn point from being set while in the backrooms.
        event.setCanceled(true);
    }

    /**
     * Every 2 seconds (40 ticks), find whatever TemporalCompassItem the player is carrying
     * and set its LodestoneTracker to the nearest maze exit chunk, or remove it entirely
     * when no exit is found.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Compass data is computed only on the server.
        if (player.level().isClientSide) return;
        if (player.level().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return;
        // Runs only when tickCount is a multiple of 40, for example at ticks 40 and 80, not at 41.
        if (player.tickCount % 40 != 0) return;

        Inventory inv = player.getInventory();
        ItemStack compassStack = null;
        // Search order is main inventory, then armor, then offhand. Only the first compass found
        // is updated.
        for (ItemStack s : inv.items) {
            if (s.getItem() instanceof TemporalCompassItem) { compassStack = s; break; }
        }
        if (compassStack == null) {
            for (ItemStack s : inv.armor) {
                if (s.getItem() instanceof TemporalCompassItem) { compassStack = s; break; }
            }
        }
        if (compassStack == null) {
            for (ItemStack s : inv.offhand) {
                if (s.getItem() instanceof TemporalCompassItem) { compassStack = s; break; }
            }
        }
        if (compassStack == null) return;

        ServerLevel backrooms = ((ServerPlayer) player).server.getLevel(Extractrooms.BACKROOMS_LEVEL_KEY);
        if (backrooms == null) return;
        // The random factory comes from the backrooms level's random state under the
        // extractrooms:backrooms_maze id, and is passed to the exit search with the player's
        // position.
        RandomState rs = backrooms.getChunkSource().randomState();
        PositionalRandomFactory posRand = rs.getOrCreateRandomFactory(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));

        java.util.Optional<BlockPos> exit = BackroomsChunkGenerator.findNearestExitChunk(
                posRand, player.blockPosition());

        // The tracked flag is false, so the compass targets the position without needing a
        // lodestone block there.
        LodestoneTracker desired = exit.isPresent()
                ? new LodestoneTracker(
                        java.util.Optional.of(GlobalPos.of(Extractrooms.BACKROOMS_LEVEL_KEY, exit.get())),
                        false)
                : null;

        // The component is written only when it differs, so an unchanged target causes no item
        // change every two seconds.
        if (!java.util.Objects.equals(compassStack.get(DataComponents.LODESTONE_TRACKER), desired)) {
            if (desired != null) {
                compassStack.set(DataComponents.LODESTONE_TRACKER, desired);
            } else {
                compassStack.remove(DataComponents.LODESTONE_TRACKER);
            }
        }
    }

    /**
     * Entering the backrooms dimension through any means (command, external portal, etc.)
     * starts a new run. The return position is saved at that same moment —
     * whatever respawn point the player has, or the respawn dimension's shared spawn if they have none.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunManager manager = RunManager.get(overworld);
        // A run starts only if none exists yet. Re-entering while a run is active does not reset
        // its return point.
        if (event.getTo() == Extractrooms.BACKROOMS_LEVEL_KEY && manager.getRun(player.getUUID()) == null) {
            ResourceKey<Level> spawnDim = player.getRespawnDimension();
            // Defaults to the overworld when the respawn dimension is unknown.
            if (spawnDim == null) spawnDim = Level.OVERWORLD;
            BlockPos returnPos = player.getRespawnPosition();
            ServerLevel spawnLevel = player.server.getLevel(spawnDim);
            if (returnPos == null) {
                // No respawn point: use the respawn dimension's shared spawn,
                // or the overworld's if that dimension isn't loaded.
                returnPos = (spawnLevel != null ? spawnLevel : overworld).getSharedSpawnPos();
            }
            manager.addRun(player, spawnDim, returnPos);
        } else if (event.getFrom() == Extractrooms.BACKROOMS_LEVEL_KEY && manager.getRun(player.getUUID()) != null) {
            // Leaving the backrooms with an active run ends it through the three-argument
            // removeRun overload.
            manager.removeRun(player, true, false);
        }
        // Clear compass tracker when player leaves the backrooms so other dimensions
        // don't inherit the tracked exit position.
        if (event.getFrom() == Extractrooms.BACKROOMS_LEVEL_KEY) {
            Inventory inv = player.getInventory();
            // Unlike the tick handler, which sets only the first compass, this clears the tracker
            // on every compass the player carries.
            Stream.of(inv.items, inv.armor, inv.offhand)
                    .flatMap(java.util.Collection::stream)
                    .filter(s -> s.getItem() instanceof TemporalCompassItem)
                    .forEach(s -> s.remove(DataComponents.LODESTONE_TRACKER));
        }
    }

    // ── Dimension teleport blocking  ─────────────────────────────────

    /**
     * Blocks moving to a different location within the backrooms dimension.
     */
    @SubscribeEvent
    public static void onInDimensionTeleport(EntityTeleportEvent event) {
        // Config switch for this blocking.
        if (!Config.BLOCK_IN_DIMENSION_TELEPORT.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().dimension() != Extractrooms.BACKROOMS_LEVEL_KEY) return;
        // Cancels every EntityTeleportEvent fired for a player while they are in the backrooms,
        // then sends the throttled notice.
        event.setCanceled(true);
        sendBlockedMessage(player);
    }

    // ── Loot pool reset ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Calls ChestLootHandler.resetPool at each server start, so its block pool starts empty
        // for every server session.
        ChestLootHandler.resetPool();
    }

    // ── Filler item stripping ─────────────────────────────────────────────────

    @SubscribeEvent
    public static void onFillerDrop(EntityJoinLevelEvent event) {
        // Cancelling the join means filler items never exist as dropped item entities in any
        // level.
        if (event.getEntity() instanceof net.minecraft.world.entity.item.ItemEntity ie) {
            if (ie.getItem().getItem() instanceof net.lorbenix.extractrooms.items.custom.FillerItem) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * LOWEST priority runs after other tooltip listeners, so lines they add are cleared as well.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(ItemTooltipEvent event) {
        if (event.getItemStack().getItem() instanceof net.lorbenix.extractrooms.items.custom.FillerItem) {
            event.getToolTip().clear();
        }
    }

    // ── Block placement awards ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // These flags are static NoiseBlock fields, consumed by the next player placement event.
        // Each is reset before awarding, so one trigger gives one award. This part also runs
        // inside the backrooms.
        if (NoiseBlock.lastPlacementWasNoise) {
            NoiseBlock.lastPlacementWasNoise = false;
            RunManager.award(player, "procedural_generation");
            if (NoiseBlock.lastTriggerWasLucky) {
                NoiseBlock.lastTriggerWasLucky = false;
                RunManager.award(player, "konami_code");
            }
        }
        // Placing a block from this mod's namespace outside the backrooms earns the out_of_place
        // award.
        if (player.level().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY) return;
        net.minecraft.resources.ResourceLocation rl = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(event.getPlacedBlock().getBlock());
        if (rl != null && rl.getNamespace().equals("extractrooms")) {
            RunManager.award(player, "out_of_place");
        }
    }

    // ── Gaping Head music ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onNoteBlockPlay(net.neoforged.neoforge.event.level.NoteBlockEvent.Play event) {
        if (event.getLevel().isClientSide()) return;
        // Only note blocks with a gaping head directly above are affected; all others play
        // normally.
        if (!event.getLevel().getBlockState(event.getPos().above())
                .is(net.lorbenix.extractrooms.blocks.ModBlocks.GAPING_HEAD.get())) return;
        // The normal note is cancelled and replaced by the shriek, at volume 3.0 and pitch 1.0 in
        // the records sound category.
        event.setCanceled(true);
        event.getLevel().playSound(null, event.getPos(),
                net.lorbenix.extractrooms.ModSounds.GAPING_SHRIEK.get(),
                net.minecraft.sounds.SoundSource.RECORDS, 3.0f, 1.0f);
    }
}
