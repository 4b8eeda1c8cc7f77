/*
 * Wires the mod's gameplay rules into the NeoForge event bus. Every handler is static and reads or
 * writes shared static state, much of it per player and keyed by UUID, and that state is cleared
 * on logout, when the overworld unloads or on client logout. Several handlers work in pairs: chunk
 * loads fill a wall-fix queue that level ticks drain, piston extensions record short-lived portal
 * cells that the player tick checks, and the two pit handlers coordinate through a bypass flag and
 * a cooldown map. Run state is always read from the RunManager attached to the overworld,
 * whichever dimension the player is in.
 */
package net.lorbenix.extractrooms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.lorbenix.extractrooms.api.ExtractroomsAPI;
import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.extractrooms.blocks.custom.FamiliarWallBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadBlock;
import net.lorbenix.extractrooms.blocks.custom.GapingHeadItem;
import net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlock;
import net.lorbenix.extractrooms.blocks.custom.NoiseBlock;
import net.lorbenix.extractrooms.blocks.custom.WaterCoolerBlockEntity;
import net.lorbenix.extractrooms.commands.BackroomsCommands;
import net.lorbenix.extractrooms.entities.custom.GapingEntity;
import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.lorbenix.extractrooms.items.ModItems;
import net.lorbenix.extractrooms.items.TimeExtenderManager;
import net.lorbenix.extractrooms.items.custom.FillerItem;
import net.lorbenix.extractrooms.items.custom.TemporalCompassItem;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.SquadRunState;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.extractrooms.worldgen.BackroomsRoomType;
import net.lorbenix.extractrooms.worldgen.RoomTemplate;
import net.lorbenix.milkywaylib.block.ConnectedWallLogic;
import net.lorbenix.milkywaylib.util.EntityUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.level.NoteBlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Registered under the mod id so every static method marked with SubscribeEvent is attached to the
 * bus. The static collections below span all levels and players and are not tied to any one world
 * instance.
 */
@EventBusSubscriber(modid = "extractrooms")
public class EventHandlers {

    /**
     * Maps the cell a piston head moves into to the wall-clock time in milliseconds when that
     * portal window closes. Written by onPistonExtend, pruned on every level tick and read by
     * onPlayerTickPistonSandwich.
     */
    private static final Map<BlockPos, Long> activePistonPortals = new HashMap<>();
    /**
     * At 20 ticks per second, 500 ms is about 10 ticks for a player to step into the cell.
     */
    private static final long PORTAL_DURATION_MS = 500;
    /**
     * Players whose feet or head were in an open portal cell on the previous tick. It turns the
     * portal check into an entry edge, so one stay inside a window triggers only once.
     */
    private static final Set<UUID> lastTickSandwich = new HashSet<>();
    /**
     * Wall-clock time in milliseconds when each player last got the unreachable-destination
     * message.
     */
    private static final Map<UUID, Long> blockedMessageAt = new HashMap<>();
    /**
     * Game time of each player's last pit teleport. onPitFallDamage uses it for a 60-tick grace
     * period and onPlayerPitFall for a 100-tick cooldown.
     */
    private static final Map<UUID, Long> PIT_COOLDOWN = new HashMap<>();
    /**
     * Players who already got the darkness effect during the current fall; cleared when the pit
     * cooldown ends.
     */
    private static final Set<UUID> PIT_DARKENED = new HashSet<>();
    private static final long MESSAGE_COOLDOWN_MS = 3000;
    /**
     * Last block position and dimension a player was seen in outside the backrooms, sampled every
     * 20 ticks. onPlayerChangedDimension uses them as the return point when a run starts.
     */
    private static final Map<UUID, BlockPos> lastReturnPos = new HashMap<>();
    private static final Map<UUID, ResourceKey<Level>> lastReturnDim = new HashMap<>();
    /**
     * Consecutive ticks each player has been fully submerged in almond water, paired with the
     * randomly rolled tick count that triggers nausea for the current dive.
     */
    private static final Map<UUID, Integer> SUBMERGED_ALMOND_WATER_TICKS = new HashMap<>();
    private static final Map<UUID, Integer> SUBMERGED_ALMOND_WATER_TARGET = new HashMap<>();

    /**
     * Rate-limits the message to one per player every 3000 ms. A player with no entry defaults to
     * time 0, so the first call always sends. Example: a message at t=10000 blocks the call at
     * t=12000 (difference 2000), but the call at t=13000 sends, since 3000 is not below the
     * cooldown.
     */
    public static void sendBlockedMessage(Player player) {
        long now = System.currentTimeMillis();
        if (now - blockedMessageAt.getOrDefault(player.getUUID(), 0L) < MESSAGE_COOLDOWN_MS)
            return;
        blockedMessageAt.put(player.getUUID(), now);
        // Prunes every entry older than the cooldown so the map cannot grow without bound. The
        // entry just written has a difference of 0 and is kept.
        blockedMessageAt.values().removeIf(t -> now - t > MESSAGE_COOLDOWN_MS);
        player.sendSystemMessage(Component.literal("Your destination is unreachable."));
    }

    @SubscribeEvent
    public static void onRegisterCommands(net.neoforged.neoforge.event.RegisterCommandsEvent event) {
        BackroomsCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Only server-side backrooms levels are changed; the border width is set to 60,000,000
        // blocks every time such a level loads.
        if (event.getLevel() instanceof ServerLevel level && Extractrooms.isBackroomsDimension(level.dimension()))
            level.getWorldBorder().setSize(6.0E7);
    }

    /**
     * Backrooms chunks whose border wall faces still need recomputing.
     * Filled on {@link ChunkEvent.Load}; a few entries are worked off
     * every level tick.
     */
    private static final java.util.ArrayDeque<ChunkPos> PENDING_WALL_FIX_CHUNKS =
        new java.util.ArrayDeque<>();

    /**
     * Per-tick budget for the wall-face fix pass, so a burst of chunk
     * loads is spread over several ticks.
     */
    private static final int WALL_FIX_CHUNKS_PER_TICK = 8;

    /** Cap on the queue; the oldest entries are dropped when it is full. */
    private static final int MAX_PENDING_WALL_FIX_CHUNKS = 512;

    /**
     * Queues every loaded backrooms chunk for the border wall-face fix.
     */
    @SubscribeEvent
    public static void onChunkLoadFixWallFaces(ChunkEvent.Load event) {
        // The ChunkPos queued here carries no level. The consumer in onLevelTick checks each
        // position against whichever backrooms level is ticking when it dequeues it.
        if (event.getLevel() instanceof ServerLevel level
            && Extractrooms.isBackroomsDimension(level.dimension())) {
            // Drop the oldest entries once the queue is full.
            while (PENDING_WALL_FIX_CHUNKS.size() >= MAX_PENDING_WALL_FIX_CHUNKS)
                PENDING_WALL_FIX_CHUNKS.poll();
            // Just queue; the per-tick consumer does the work.
            PENDING_WALL_FIX_CHUNKS.add(event.getChunk().getPos());
        }
    }

    /**
     * Recomputes the connected-face state of familiar wall blocks on the
     * chunk's border columns between Y 60 and 70.
     */
    private static void fixWallFacesInChunk(ServerLevel level, ChunkPos cp) {
        // A single mutable position is reused for every probe to avoid allocating one per block.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        final int minY = 60, maxY = 70;
        // Scans only the 60 perimeter columns of the chunk (16 × 4 minus the 4 shared corners),
        // each across the 11 layers Y 60..70 inclusive, so at most 660 block reads per chunk.
        for (int x = 0; x < 16; x++) {
            boolean borderX = (x == 0 || x == 15);
            for (int z = 0; z < 16; z++) {
                // An interior column is skipped unless its z is on the edge. For example, x=5, z=0
                // is scanned, while x=5, z=7 is skipped.
                if (!borderX && z != 0 && z != 15) continue;
                for (int y = minY; y <= maxY; y++) {
                    pos.set(cp.getMinBlockX() + x, y, cp.getMinBlockZ() + z);
                    BlockState state = level.getBlockState(pos);
                    // The pattern variable wb feeds the predicate below, so a face counts as
                    // connected only to this exact wall block and not to other wall types.
                    if (!(state.getBlock() instanceof FamiliarWallBlock wb)) continue;
                    // The four face-state properties and the same-block predicate are passed to
                    // the library helper, which returns the state to keep at this position.
                    BlockState ns = ConnectedWallLogic.allFaces(
                        state, level, pos,
                        FamiliarWallBlock.NORTH_STATE,
                        FamiliarWallBlock.EAST_STATE,
                        FamiliarWallBlock.SOUTH_STATE,
                        FamiliarWallBlock.WEST_STATE,
                        s -> s.is(wb));
                    // Block states are canonical shared instances, so a reference comparison shows
                    // whether anything changed, and unchanged walls are not rewritten.
                    // UPDATE_KNOWN_SHAPE stops the write from setting off shape updates in
                    // neighbouring blocks during the sweep.
                    if (ns != state) level.setBlock(pos, ns, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onFillerDrop(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        // Any item entity carrying a FillerItem is cancelled on joining a level, so these items
        // never exist as dropped entities, whether thrown, spilled from a container or dropped on
        // death.
        if (event.getEntity() instanceof net.minecraft.world.entity.item.ItemEntity ie
            && ie.getItem().getItem() instanceof FillerItem) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onItemRightClick(PlayerInteractEvent.RightClickItem event) {
        // Glass bottles are checked first; any other item, or a bottle that misses almond water,
        // falls through to the time-extender logic below.
        ItemStack stack = event.getItemStack();
        if (stack.is(Items.GLASS_BOTTLE)) {
            Level level = event.getLevel();
            Player player = event.getEntity();
            // The ray trace stops only at source fluid blocks, so flowing almond water cannot be
            // bottled.
            BlockHitResult hitResult = net.minecraft.world.item.Item.getPlayerPOVHitResult(level, player, net.minecraft.world.level.ClipContext.Fluid.SOURCE_ONLY);
            if (hitResult.getType() == HitResult.Type.BLOCK) {
                BlockPos pos = hitResult.getBlockPos();
                // mayInteract applies the level's build permission check for this player and
                // position before the fluid is taken.
                if (level.mayInteract(player, pos)) {
                    var fluidState = level.getFluidState(pos);
                    if (fluidState.getType() == ModFluids.ALMOND_WATER.source().get()) {
                        // Sound and game event run on both sides so the client gets immediate
                        // feedback. The block change and the item swap are done only on the
                        // server.
                        level.playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.BOTTLE_FILL, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0F, 1.0F);
                        level.gameEvent(player, net.minecraft.world.level.gameevent.GameEvent.FLUID_PICKUP, pos);
                        if (!level.isClientSide()) {
                            // Flag 11 is neighbour update, client sync and immediate rerender
                            // combined. The source block is removed, so each bottle uses up one
                            // source block.
                            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
                            player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
                            // createFilledResult shrinks the empty-bottle stack by one and returns
                            // the filled bottle, or keeps the stack and puts the bottle into the
                            // inventory when more empties remain. In creative mode the empty
                            // bottle is not consumed.
                            ItemStack resultStack = net.minecraft.world.item.ItemUtils.createFilledResult(stack, player, new ItemStack(ModItems.ALMOND_WATER_BOTTLE.get()));
                            player.setItemInHand(event.getHand(), resultStack);
                        }
                        // sidedSuccess gives SUCCESS on the client, which swings the arm, and
                        // CONSUME on the server. Cancelling stops the vanilla bottle logic from
                        // also running.
                        event.setCancellationResult(net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide()));
                        event.setCanceled(true);
                        return;
                    }
                }
            }
        }
        // Time extenders are handled only on the server.
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof ServerPlayer sp) {
            // A null entry means this stack is not registered as a time extender, and the item
            // keeps its normal behaviour.
            var entry = TimeExtenderManager.INSTANCE.getEntry(stack);
            if (entry == null) return;
            SquadRunState run = ExtractroomsAPI.getActiveRun(sp);
            // Without an active run the event is left alone, so the item is neither used up nor
            // blocked.
            if (run == null) return;
            // The event is posted so listeners can cancel it or change the grant, and the seconds
            // actually added are read back after posting. Example: an entry worth 30 s whose
            // listener sets 45 adds 45 s.
            var customEvent = new net.lorbenix.extractrooms.api.ExtractroomsEvents.TimeExtenderUsedEvent(sp, stack, entry.timeSeconds());
            NeoForge.EVENT_BUS.post(customEvent);
            if (customEvent.isCanceled()) return;
            ExtractroomsAPI.addRunTime(sp, customEvent.getSecondsGranted());
            // A configured sound id is played as a variable-range event, otherwise the
            // experience-orb pickup sound. Passing a null player means the user hears it too, not
            // just others.
            if (entry.sound() != null)
                sp.level().playSound(null, sp.blockPosition(),
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(entry.sound()),
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
            else
                sp.level().playSound(null, sp.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
            if (entry.actionBarMessage() != null)
                sp.displayClientMessage(Component.literal(entry.actionBarMessage()), true);
            // Creative-mode players keep the item even when the entry consumes it.
            if (entry.consumeItem() && !sp.isCreative())
                stack.shrink(1);
            // Cancelling stops the item's own use action from running after the time is granted.
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
        }
    }

    /**
     * Evaluated once when the class loads; whether the lootr mod is loaded does not change while
     * the game runs.
     */
    private static final boolean LOOTR_LOADED = net.neoforged.fml.ModList.get().isLoaded("lootr");

    @SubscribeEvent
    public static void onChestOpen(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        // Only randomizable containers can carry the lobby loot-table key that the next check
        // looks for.
        if (!(event.getLevel().getBlockEntity(event.getPos()) instanceof RandomizableContainerBlockEntity chest)) return;
        if (!ChestLootHandler.LOBBY_CHEST_KEY.equals(chest.getLootTable())) return;
        // With Lootr installed the chest is left to Lootr.
        if (LOOTR_LOADED) return;
        // Clear the loot table before filling the chest ourselves.
        chest.setLootTable(null);
        // sp is null for a player that is not a ServerPlayer. fillChest also takes null, as the
        // other-half call below shows.
        ServerPlayer sp = event.getEntity() instanceof ServerPlayer p ? p : null;
        net.minecraft.server.level.ServerLevel level =
            (net.minecraft.server.level.ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        // Double chest: fill the other half too.
        BlockState state = level.getBlockState(pos);
        // For a double chest the other half sits in the connected direction. It is filled only if
        // it still carries the lobby key, and with a null player, so only the clicked half is
        // filled for the player.
        if (state.getBlock() instanceof ChestBlock
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos otherPos = pos.relative(ChestBlock.getConnectedDirection(state));
            if (level.getBlockEntity(otherPos) instanceof RandomizableContainerBlockEntity o
                    && ChestLootHandler.LOBBY_CHEST_KEY.equals(o.getLootTable())) {
                o.setLootTable(null);
                ChestLootHandler.fillChest(level, o, null);
            }
        }
        // The award follows the fill, so it is granted at most once per chest because of the key
        // clearing above.
        ChestLootHandler.fillChest(level, chest, sp);
        if (sp != null) {
            net.lorbenix.extractrooms.run.RunManager.award(sp, "opened_chest");
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Run timers are ticked from the overworld only.
            if (serverLevel.dimension() == Level.OVERWORLD) {
                // RunManager state belongs to the overworld, and this handler fires for every
                // level. Limiting the call to the overworld ticks run timers once per server tick
                // rather than once per loaded dimension.
                net.lorbenix.extractrooms.run.RunManager.get(serverLevel).tick(serverLevel);
            }

            // Expiry uses wall-clock time, so windows close after 500 ms no matter how slowly
            // ticks run. Every ticking level prunes the shared map.
            activePistonPortals.entrySet().removeIf(e -> System.currentTimeMillis() > e.getValue());

            // Work off a few queued wall-face fixes per backrooms tick.
            if (Extractrooms.isBackroomsDimension(serverLevel.dimension())) {
                // At most 8 queued chunks are handled per backrooms level tick; a burst of 40
                // chunk loads takes 5 ticks to clear. Chunks that are no longer loaded are
                // dequeued and dropped, not requeued.
                for (int i = 0; i < WALL_FIX_CHUNKS_PER_TICK
                     && !PENDING_WALL_FIX_CHUNKS.isEmpty(); i++) {
                    ChunkPos cp = PENDING_WALL_FIX_CHUNKS.poll();
                    if (serverLevel.hasChunk(cp.x, cp.z)) fixWallFacesInChunk(serverLevel, cp);
                }
            }

            // Drain Noise-block propagation; skipped while the block pool
            // is empty. An air seed is replaced by a random pool block.
            List<BlockItem> blockPool = ChestLootHandler.getBlockPool();
            // drain is not called at all while the block pool is empty, since an air seed could
            // not be resolved to a block.
            if (!blockPool.isEmpty()) {
                // The per-tick cap comes from config. The callback returns false when a listener
                // cancels the conversion and true after the block has been replaced.
                NoiseBlock.SPREAD.drain(serverLevel, Config.NOISE_MAX_SOUNDS_PER_TICK.get(),
                    (pos, seed) -> {
                        var noiseState = serverLevel.getBlockState(pos);
                        // An air seed becomes the default state of a randomly chosen pool block;
                        // any other seed state is used as it is.
                        net.minecraft.world.level.block.state.BlockState target = seed.isAir()
                            ? blockPool.get(serverLevel.getRandom().nextInt(blockPool.size()))
                                .getBlock().defaultBlockState()
                            : seed;
                        // Fire NoiseSpreadEvent so API consumers can
                        // override or cancel the transformation.
                        var spreadEvent = new net.lorbenix.extractrooms.api.ExtractroomsEvents.NoiseSpreadEvent(
                            serverLevel, pos, target);
                        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(spreadEvent).isCanceled())
                            return false;
                        // A listener may have replaced the target state, so the value from the
                        // event is the one written.
                        target = spreadEvent.getTransformedState();
                        // SoundType-based break sound on every drained conversion.
                        SoundType st = noiseState.getSoundType();
                        serverLevel.playSound(null, pos, st.getBreakSound(), SoundSource.BLOCKS,
                            (st.getVolume() + 1) / 2, st.getPitch());
                        serverLevel.setBlock(pos, target, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                        return true;
                    });
            }
        }
    }

    /**
     * HIGHEST priority makes this run before normal-priority death listeners, including
     * onShutterCrushDeath.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Extractrooms.isBackroomsDimension(player.level().dimension())) return;
        // Drops are forced only when the config flag is set and keepInventory is on. Otherwise the
        // normal death drop rules apply.
        if (Config.FORCE_DROP_ON_DEATH.get() && player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY))
            EntityUtils.forceDropInventory(player);
        // End the player's run if they have one — RunManager lives in
        // the overworld, so look the level up directly off the server.
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            RunManager manager = RunManager.get(overworld);
            SquadRunState run = manager.getRun(player.getUUID());
            if (run != null) {
                // Notify API listeners, then tear down the run.
                NeoForge.EVENT_BUS.post(
                    new net.lorbenix.extractrooms.api.ExtractroomsEvents.BackroomsExitAttemptEvent(
                        player, net.lorbenix.extractrooms.api.ExtractroomsEvents.ExitType.DEATH));
                // The saved return point is also removed, so a later run starts from a fresh
                // sample taken by onPlayerTick.
                manager.removeRun(player, false);
                lastReturnPos.remove(player.getUUID());
                lastReturnDim.remove(player.getUUID());
                return;
            }
        }

    }

    @SubscribeEvent
    public static void onPlayerRespawn(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // In an endless world respawns never start runs here.
        if (Extractrooms.isEndlessWorld(player.server)) return;
        // A player with no personal respawn point uses world spawn, which is never a liminal
        // respawn unit.
        if (player.getRespawnPosition() == null) return;

        var respawnLevel = player.server.getLevel(player.getRespawnDimension());
        if (respawnLevel == null) return;
        var respawnState = respawnLevel.getBlockState(player.getRespawnPosition());
        // The block at the stored respawn point, in its own dimension, must be a liminal respawn
        // unit; other respawns leave run state alone.
        if (!(respawnState.getBlock() instanceof LiminalRespawnUnitBlock)) return;

        // Start or join a run — RunManager lives in the overworld.
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunManager manager = RunManager.get(overworld);
        // The player's current position, where they just respawned, is passed as the run start.
        // The returned squad, if any, records it as the backrooms position that onPlayerLogin
        // restores.
        SquadRunState squad = manager.startOrJoinRun(player, player.blockPosition(), false);
        if (squad != null)
            squad.setBackroomsPos(player.getUUID(), player.blockPosition());
    }

    @SubscribeEvent
    public static void onPlayerSleepInBed(net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent event) {
        if (Extractrooms.isBackroomsDimension(event.getEntity().level().dimension())) {
            // OTHER_PROBLEM refuses the sleep attempt, and the translated reason appears on the
            // action bar.
            event.setProblem(net.minecraft.world.entity.player.Player.BedSleepingProblem.OTHER_PROBLEM);
            event.getEntity().displayClientMessage(Component.translatable("message.extractrooms.sleep_denied"), true);
        }
    }

    /**
     * Cancels in-wall damage for players riding a trader or who dismounted
     * one within the last 60 ticks.
     */
    @SubscribeEvent
    public static void onTradingPassengerSuffocation(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // && binds tighter than ||, so riding a trader alone is enough. Otherwise the dismount
        // tick must be under 60 ticks old: a dismount at game time 1000 protects through tick
        // 1059, but not at 1060.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!event.getSource().is(net.minecraft.world.damagesource.DamageTypes.IN_WALL)) return;
        if (player.getVehicle() instanceof TraderEntity
            || player.getPersistentData().contains("LastTradingDismountTick")
                && player.level().getGameTime()
                   - player.getPersistentData().getLong("LastTradingDismountTick")
                   < 60) {
            event.setCanceled(true);
        }
    }

    /**
     * A player without a run who is suffocating outside the backrooms at
     * 4 HP or less is pulled into the backrooms instead of taking the damage.
     */
    @SubscribeEvent
    public static void onSuffocationNoclip(
        net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // Only server players outside the backrooms at 4 HP (two hearts) or less qualify;
        // healthier players take normal suffocation damage.
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player)) return;
        if (!event.getSource().is(net.minecraft.world.damagesource.DamageTypes.IN_WALL)) return;
        if (Extractrooms.isBackroomsDimension(player.level().dimension())) return;
        if (player.getHealth() > 4.0F) return;
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        // Players already in a run, or a server with no overworld, take the damage normally.
        if (overworld == null || RunManager.get(overworld).getRun(player.getUUID()) != null) return;
        var dimKey = net.lorbenix.extractrooms.Extractrooms.activeBackroomsKey(player.server);
        // If the active backrooms level is not loaded, the damage is not cancelled and the player
        // keeps suffocating.
        if (player.server.getLevel(dimKey) != null) {
            event.setCanceled(true);
            BackroomsCommands.enterBackrooms(player,
                net.lorbenix.extractrooms.api.ExtractroomsEvents.EntryType.SUFFOCATION_NOCLIP);
        }
    }

    @SubscribeEvent
    public static void onPistonExtend(net.neoforged.neoforge.event.level.PistonEvent.Pre event) {
        // Portal windows are recorded only on the server, since the map is read by a server-side
        // player tick.
        if (event.getLevel().isClientSide()) return;

        // Retractions never open a window.
        if (!event.getPistonMoveType().isExtend) return;

        Direction facing = event.getDirection();
        BlockPos pistonPos = event.getPos();
        // headDest is the cell the piston head extends into; this cell becomes the portal position
        // players must occupy.
        BlockPos headDest = event.getFaceOffsetPos();

        Level level = (Level) event.getLevel();

        // Needs a second piston facing the same way directly above or below
        boolean hasPartner = false;
        // The partner may be directly above or below but must face the same way. Both stacked
        // pistons fire extend events, so each can register its own head cell.
        BlockPos[] neighbors = {pistonPos.above(), pistonPos.below()};

        for (BlockPos neighbor : neighbors) {
            BlockState ns = level.getBlockState(neighbor);
            if (ns.getBlock() instanceof PistonBaseBlock &&
                ns.getValue(BlockStateProperties.FACING) == facing) {
                hasPartner = true;
                break;
            }
        }

        if (!hasPartner) return;

        // The block beyond the piston head must be loaded and solid
        if (!level.isLoaded(headDest.relative(facing)) ||
            !level.getBlockState(headDest.relative(facing)).isSolid()) return;

        // And the one above it as well
        if (!level.isLoaded(headDest.above().relative(facing)) ||
            !level.getBlockState(headDest.above().relative(facing)).isSolid()) return;

        // All valid — open the portal window
        activePistonPortals.putIfAbsent(headDest, System.currentTimeMillis() + PORTAL_DURATION_MS);
    }

    @SubscribeEvent
    public static void onPlayerTickPistonSandwich(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Players already in the backrooms cannot trigger this entry.
        if (Extractrooms.isBackroomsDimension(player.level().dimension())) return;
        // Only players without an active run can enter this way.
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null || RunManager.get(overworld).getRun(player.getUUID()) != null) return;

        BlockPos feet = player.blockPosition();
        BlockPos head = feet.above();
        UUID id = player.getUUID();

        // Either the feet cell or the head cell being in a recorded head position counts, so a
        // player standing in the lower or the upper head cell of a stacked pair is caught.
        boolean nearPortal = activePistonPortals.containsKey(feet) ||
            activePistonPortals.containsKey(head);
        boolean wasNear = lastTickSandwich.contains(id);
        // The set is updated before entry is triggered, so the same window cannot fire again on
        // the next tick while the player is still inside.
        if (nearPortal) lastTickSandwich.add(id);
        else lastTickSandwich.remove(id);

        if (nearPortal && !wasNear) {
            // Trigger only on entry into the piston sandwich window.
            BackroomsCommands.enterBackrooms(player, ExtractroomsEvents.EntryType.PISTON_SANDWICH);
            net.lorbenix.extractrooms.run.RunManager.award(player, "piston_entry");
        }
    }


    @SubscribeEvent
    public static void onPlayerLogin(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Debug logging only; it does not change behaviour.
        ModUtils.debugLog("[EventHandlers] Player {} logged in (dim: {}).", player.getName().getString(), player.level().dimension().location());

        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;

        // In an endless world, every player who logs in outside the backrooms is sent in, with no
        // run lookup.
        if (Extractrooms.isEndlessWorld(player.server)) {
            // Enter backrooms if not already there
            if (!Extractrooms.isBackroomsDimension(player.level().dimension()))
                BackroomsCommands.enterBackrooms(player, ExtractroomsEvents.EntryType.ENDLESS_LOGIN);
            return;
        }

        RunManager manager = RunManager.get(overworld);
        SquadRunState run = manager.getRun(player.getUUID());
        if (run == null) return;

        // The saved position comes from onPlayerLoggedOut or onPlayerRespawn; with none stored,
        // the player stays where they logged in.
        BlockPos pos = run.getBackroomsPos(player.getUUID());
        if (pos == null) return;

        var backroomsDimKey = net.lorbenix.extractrooms.Extractrooms.activeBackroomsKey(player.server);
        ServerLevel backrooms = player.server.getLevel(backroomsDimKey);
        if (backrooms == null) return;

        if (!Extractrooms.isBackroomsDimension(player.level().dimension())) {
            // Only players who are no longer in a backrooms dimension are moved, to the centre of
            // the saved block in the active backrooms level, keeping their facing.
            player.teleportTo(backrooms, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), player.getXRot());
            ModUtils.debugLog("[EventHandlers] Teleported player {} to saved backrooms position {}", player.getName().getString(), pos);
        }

        // Sync the run timer to the client.
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, new net.lorbenix.milkywaylib.network.TimerSyncPacket("extractrooms", run.getTicksRemaining(), run.getTotalTicks()));
    }

    /**
     * Drops the player's per-player static state on logout and, if they
     * leave from inside the backrooms with a run, saves their position.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // All per-player maps are cleared before the dimension check, so cleanup happens on every
        // logout.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID id = player.getUUID();
        // Drop the per-player static state so the maps don't grow forever.
        blockedMessageAt.remove(id);
        lastTickSandwich.remove(id);
        PIT_DARKENED.remove(id);
        PIT_COOLDOWN.remove(id);
        lastReturnPos.remove(id);
        lastReturnDim.remove(id);
        SUBMERGED_ALMOND_WATER_TICKS.remove(id);
        SUBMERGED_ALMOND_WATER_TARGET.remove(id);
        ModUtils.debugLog("[EventHandlers] Player {} logged out (dim: {}).", player.getName().getString(), player.level().dimension().location());
        // If the player was inside the Backrooms, persist their position so
        // the next login can restore them in the same spot.
        if (!Extractrooms.isBackroomsDimension(player.level().dimension())) return;
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunManager manager = RunManager.get(overworld);
        SquadRunState run = manager.getRun(player.getUUID());
        if (run == null) return;
        // The saved position is read by onPlayerLogin to put the player back. Marking the manager
        // changed lets the stored position be saved.
        run.setBackroomsPos(player.getUUID(), player.blockPosition());
        manager.setDirty();
    }

    /**
     * Tracks continuous time a player spends fully inside Almond Water.
     * After a random 2..5 seconds of full submersion the player gets
     * nausea. The counter resets the moment the player is no longer
     * fully submerged.
     */
    @SubscribeEvent
    public static void onPlayerAlmondWaterSubmerged(
        net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs only on the server, and skips dead players and spectators so no counter builds up
        // for them.
        if (player.level().isClientSide()) return;
        if (!player.isAlive() || player.isSpectator()) return;
        UUID id = player.getUUID();
        if (isCompletelySubmergedInAlmondWater(player)) {
            // The first tick of a dive rolls the target (40–100 ticks);
            // later ticks of the same dive reuse it.
            int target = SUBMERGED_ALMOND_WATER_TARGET.computeIfAbsent(
                id, k -> player.getRandom().nextInt(40, 101));
            // The counter goes up once per tick while submerged. With a target of 60, nausea is
            // first applied on the 60th tick and refreshed every tick after that for as long as
            // the dive lasts.
            int ticks = SUBMERGED_ALMOND_WATER_TICKS.getOrDefault(id, 0) + 1;
            SUBMERGED_ALMOND_WATER_TICKS.put(id, ticks);
            if (ticks >= target) {
                // Nausea lasts 100 ticks at amplifier 1 (level II), not ambient, with particles
                // and icon shown.
                player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.CONFUSION,
                    100, 1, false, true, true));
            }
        } else {
            // Surfacing even for one tick clears both entries, so the next dive rolls a new target
            // and counts from zero.
            SUBMERGED_ALMOND_WATER_TICKS.remove(id);
            SUBMERGED_ALMOND_WATER_TARGET.remove(id);
        }
    }

    public static boolean isCompletelySubmergedInAlmondWater(Player player) {
        // The fluid-type check on the eyes is tried first. Failing that, the block at eye height
        // must hold almond water, source or flowing, with a surface at or above the eyes.
        if (player.isEyeInFluidType(
                net.lorbenix.extractrooms.fluids.ModFluids.ALMOND_WATER.fluidType().get())) {
            return true;
        }
        BlockPos eyePos = BlockPos.containing(player.getEyePosition());
        var eyeFluid = player.level().getFluidState(eyePos);
        if (!eyeFluid.is(net.lorbenix.extractrooms.fluids.ModFluids.ALMOND_WATER.source().get()) &&
            !eyeFluid.is(net.lorbenix.extractrooms.fluids.ModFluids.ALMOND_WATER.flowing().get())) {
            return false;
        }
        double eyeY = player.getEyeY();
        // Fluid top is the block's Y plus the fluid height. Example: eyes at 64.7 in block 64 with
        // height 0.9 gives a top of 64.9, so the player counts as submerged; a height of 0.5 gives
        // 64.5, so they do not.
        double fluidTopY = eyePos.getY() + eyeFluid.getHeight(player.level(), eyePos);
        return eyeY <= fluidTopY;
    }

    @SubscribeEvent
    public static void onPlayerSetSpawn(net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent event) {
        // Inside the backrooms every spawn change is cancelled, including clearing it with a null
        // spawn, unless the new spawn block is a liminal respawn unit.
        if (event.getEntity() instanceof ServerPlayer player && Extractrooms.isBackroomsDimension(player.level().dimension())) {
            if (event.getNewSpawn() != null) {
                net.minecraft.server.level.ServerLevel level = player.server.getLevel(event.getSpawnLevel());
                if (level != null && level.getBlockState(event.getNewSpawn()).getBlock() instanceof net.lorbenix.extractrooms.blocks.custom.LiminalRespawnUnitBlock) {
                    return; // Allow setting spawn if it's a custom respawn block
                }
            }
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        // Remember the last position outside the backrooms as the return point
        if (!Extractrooms.isBackroomsDimension(player.level().dimension()) && player.tickCount % 20 == 0) {
            lastReturnPos.put(player.getUUID(), player.blockPosition());
            lastReturnDim.put(player.getUUID(), player.level().dimension());
        }

        // Everything below runs once a second per player, on ticks where tickCount is a multiple
        // of 20.
        if (player.tickCount % 20 != 0) return;
        if (player instanceof ServerPlayer sp) {
            if (isWearingFullHazmatSuit(sp)) {
                // Granted on every such tick while the full suit is worn, alongside the
                // equipment-change award in onLivingEquipmentChange.
                net.lorbenix.extractrooms.run.RunManager.award(sp, "i_am_crewmate");
            }
            if (Extractrooms.isBackroomsDimension(sp.level().dimension())) {
                net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biomeHolder = sp.level().getBiome(sp.blockPosition());
                if (biomeHolder.is(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.BIOME, net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "the_office")))) {
                    net.lorbenix.extractrooms.run.RunManager.award(sp, "sitcom_vibes");
                }
            }
        }

        // Find temporal compass anywhere in inventory (including offhand/armor)
        net.minecraft.world.entity.player.Inventory inv = player.getInventory();
        net.minecraft.world.item.ItemStack compassStack = null;

        // The search order is main inventory, then armour, then offhand, and only the first
        // compass found is updated each tick.
        for (net.minecraft.world.item.ItemStack s : inv.items) {
            if (s.getItem() instanceof TemporalCompassItem) {
                compassStack = s;
                break;
            }
        }
        if (compassStack == null) {
            for (net.minecraft.world.item.ItemStack s : inv.armor) {
                if (s.getItem() instanceof TemporalCompassItem) {
                    compassStack = s;
                    break;
                }
            }
        }
        if (compassStack == null) {
            for (net.minecraft.world.item.ItemStack s : inv.offhand) {
                if (s.getItem() instanceof TemporalCompassItem) {
                    compassStack = s;
                    break;
                }
            }
        }

        if (compassStack == null) return;

        // The client-side return at the top of the method means this only runs on the server.
        net.minecraft.server.level.ServerPlayer serverPlayer = (net.minecraft.server.level.ServerPlayer) player;
        net.minecraft.server.level.ServerLevel level = serverPlayer.serverLevel();

        net.minecraft.world.item.component.LodestoneTracker desired = null;

        net.minecraft.world.item.component.CustomData customData = compassStack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (customData != null) {
            net.minecraft.nbt.CompoundTag tag = customData.getUnsafe();
            String mode = tag.getString("milkyway_compass_mode");
            // In ENTITY mode the target entity is looked up only in the player's current level. If
            // it is missing or dead, no target is set here, and the backrooms exit fallback below
            // may apply.
            if ("ENTITY".equals(mode) && tag.hasUUID("milkyway_target_uuid")) {
                UUID uuid = tag.getUUID("milkyway_target_uuid");
                net.minecraft.world.entity.Entity targetEntity = level.getEntity(uuid);
                if (targetEntity != null && targetEntity.isAlive()) {
                    desired = new net.minecraft.world.item.component.LodestoneTracker(Optional.of(GlobalPos.of(level.dimension(), targetEntity.blockPosition())), false);
                }
            } else if ("POS".equals(mode) && tag.contains("milkyway_target_dim")) {
                try {
                    net.minecraft.resources.ResourceLocation dimLoc = net.minecraft.resources.ResourceLocation.parse(tag.getString("milkyway_target_dim"));
                    net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimKey = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, dimLoc);
                    if (level.dimension() == dimKey) {
                        BlockPos pos = new BlockPos(tag.getInt("milkyway_target_x"), tag.getInt("milkyway_target_y"), tag.getInt("milkyway_target_z"));
                        // The false flag marks the tracker as not bound to a real lodestone, so it
                        // is not cleared for lacking one.
                        desired = new net.minecraft.world.item.component.LodestoneTracker(Optional.of(GlobalPos.of(dimKey, pos)), false);
                    }
                } catch (Exception e) {
                    net.lorbenix.extractrooms.items.custom.TemporalCompassItem.resetTarget(compassStack);
                }
            }
        }

        // The exit fallback applies only in a backrooms level whose generator is a
        // BackroomsChunkGenerator.
        if (Extractrooms.isBackroomsDimension(level.dimension()) && level.getChunkSource().getGenerator() instanceof BackroomsChunkGenerator bcg) {
            // Without another target, point at the nearest exit portal.
            if (level.getChunkSource() instanceof ServerChunkCache scc) {
                // The factory key matches the one used in onPlayerPitFall, so both read from the
                // same seeded source in the level's random state.
                net.minecraft.world.level.levelgen.RandomState rs = scc.randomState();
                PositionalRandomFactory posRand = rs.getOrCreateRandomFactory(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "extractrooms", "backrooms_maze"));

                // A compass target set from the stored data takes priority over the exit fallback,
                // and levels with exit rooms disabled get no fallback.
                if (desired == null && !bcg.noExitRooms) {
                    Optional<BlockPos> exit = BackroomsChunkGenerator.findNearestExitChunk(
                        posRand, player.blockPosition(), bcg.noExitRooms);
                    if (exit.isPresent()) {
                        BlockPos e = exit.get();
                        // An arithmetic shift by 4 converts block to chunk coordinates and rounds
                        // down for negatives: x=-17 gives chunk -2.
                        int ecx = e.getX() >> 4;
                        int ecz = e.getZ() >> 4;
                        RoomTemplate tmpl = BackroomsChunkGenerator.getRoomTemplateAt(posRand, ecx, ecz, bcg.noExitRooms);
                        // The template at that chunk must really be an EXIT room before the portal
                        // position is asked for; otherwise the compass is left without a target.
                        if (tmpl != null && tmpl.type() == BackroomsRoomType.EXIT) {
                            BlockPos portalPos = BackroomsChunkGenerator.findExitPortalPos(tmpl, ecx, ecz);
                            desired = new net.minecraft.world.item.component.LodestoneTracker(
                                Optional.of(GlobalPos.of(level.dimension(), portalPos)), false);
                        }
                    }
                }
            }
        }

        // The component is written only when it differs from the current value, so the stack is
        // not changed every second when the target has not moved. A null result removes any
        // tracker.
        if (!Objects.equals(compassStack.get(net.minecraft.core.component.DataComponents.LODESTONE_TRACKER), desired)) {
            if (desired != null) compassStack.set(net.minecraft.core.component.DataComponents.LODESTONE_TRACKER, desired);
            else compassStack.remove(net.minecraft.core.component.DataComponents.LODESTONE_TRACKER);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ModUtils.debugLog("[EventHandlers] Player {} changed dimension from {} to {}", player.getName().getString(), event.getFrom().location(), event.getTo().location());

        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        RunManager manager = RunManager.get(overworld);

        // Entering the backrooms without a run starts one, except in endless worlds. The return
        // point defaults to the dimension just left and the arrival position when no sample was
        // taken.
        if (Extractrooms.isBackroomsDimension(event.getTo()) && manager.getRun(player.getUUID()) == null) {
            if (!Extractrooms.isEndlessWorld(player.server)) {
                // Use the pre-teleport dimension + position (captured in
                // onPlayerTick above) so the player returns to the spot
                // they actually came from, not to world spawn.
                UUID pid = player.getUUID();
                net.minecraft.resources.ResourceKey<Level> retDim =
                    lastReturnDim.getOrDefault(pid, event.getFrom());
                BlockPos retPos = lastReturnPos.getOrDefault(pid, player.blockPosition());
                manager.startOrJoinRun(player, player.blockPosition(), retDim, retPos, false);
            }
        } else if (Extractrooms.isBackroomsDimension(event.getFrom()) && manager.getRun(player.getUUID()) != null) {
            // Leaving a backrooms dimension while in a run ends the run.
            manager.removeRun(player, true, false);
        }

        // Explicitly reset/remove temporal compass target on dimensional transition
        if (Extractrooms.isBackroomsDimension(event.getFrom())) {
            net.minecraft.world.entity.player.Inventory inv = player.getInventory();
            for (net.minecraft.world.item.ItemStack s : inv.items) {
                if (s.getItem() instanceof TemporalCompassItem) TemporalCompassItem.resetTarget(s);
            }
            for (net.minecraft.world.item.ItemStack s : inv.armor) {
                if (s.getItem() instanceof TemporalCompassItem) TemporalCompassItem.resetTarget(s);
            }
            for (net.minecraft.world.item.ItemStack s : inv.offhand) {
                if (s.getItem() instanceof TemporalCompassItem) TemporalCompassItem.resetTarget(s);
            }
        }

    }

    @SubscribeEvent
    public static void onInDimensionTeleport(net.neoforged.neoforge.event.entity.EntityTeleportEvent event) {
        // Teleports are blocked only when the config flag is on, the entity is a server player in
        // a backrooms dimension, and EntityUtils does not let the player bypass restrictions. The
        // message is rate-limited by sendBlockedMessage.
        if (!Config.BLOCK_IN_DIMENSION_TELEPORT.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!Extractrooms.isBackroomsDimension(player.level().dimension())) return;
        if (EntityUtils.canBypassRestrictions(player)) return;
        event.setCanceled(true);
        sendBlockedMessage(player);
    }


    /**
     * While {@code true}, {@link #onPitFallDamage} will NOT intercept
     * fall damage. Set only across the {@code player.hurt(...)} calls inside
     * {@link #onPlayerPitFall} so that damage is not cancelled by our own
     * interceptor.
     */
    private static boolean APPLYING_PIT_DAMAGE = false;

    /** At or below this Y the player gets the {@code DARKNESS} effect,
     *  some distance above {@link #PIT_TELEPORT_Y}. */
    private static final int PIT_DARKNESS_Y = 40;

    /** At or below this Y the player takes fall damage and is
     *  teleported to a safe location. */
    private static final int PIT_TELEPORT_Y = 20;

    /**
     * Cancels fall damage in the backrooms below {@link #PIT_TELEPORT_Y}
     * and for 60 ticks after a pit teleport.
     */
    @SubscribeEvent
    public static void onPitFallDamage(
        net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // While onPlayerPitFall applies its own fall damage this flag is set, so that damage goes
        // through below Y 20.
        if (APPLYING_PIT_DAMAGE) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!Extractrooms.isBackroomsDimension(sp.level().dimension())) return;
        // The 60-tick grace after a teleport covers landing at the destination; it is shorter than
        // the 100-tick cooldown in onPlayerPitFall.
        Long lastTp = PIT_COOLDOWN.get(sp.getUUID());
        boolean inGrace = lastTp != null
            && (sp.level().getGameTime() - lastTp) < 60L;
        // Only FALL damage is cancelled, either below Y 20 or during the grace period.
        if ((sp.getY() < PIT_TELEPORT_Y || inGrace)
            && event.getSource().is(net.minecraft.world.damagesource.DamageTypes.FALL)) {
            event.setCanceled(true);
        }
    }

    /**
     * Pit-fall handling for non-creative, non-spectator players in the
     * backrooms:
     *
     * <ol>
     *   <li>At Y≤{@link #PIT_DARKNESS_Y} apply {@code DARKNESS} once per fall.</li>
     *   <li>At Y≤{@link #PIT_TELEPORT_Y} drop the player to 1 HP with fall
     *       damage (or kill them if they are already at 1 HP), with
     *       {@link #onPitFallDamage} bypassed via {@link #APPLYING_PIT_DAMAGE}.</li>
     *   <li>If they survive, pick a random chunk 14 to 18 chunks away
     *       (up to 64 tries) that is lit, not office, not an exit, a
     *       default room, without a shaft and with a path to an exit;
     *       fall back to the current chunk. Teleport to a safe spot there.</li>
     * </ol>
     */
    @SubscribeEvent
    public static void onPlayerPitFall(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (!Extractrooms.isBackroomsDimension(player.level().dimension())) return;
        if (player.isCreative() || player.isSpectator()) return;

        ServerPlayer sp = (ServerPlayer) player;
        // Game time is taken from the active backrooms level, and PIT_COOLDOWN stores it in that
        // same time base.
        ServerLevel backrooms = sp.server.getLevel(net.lorbenix.extractrooms.Extractrooms.activeBackroomsKey(sp.server));
        if (backrooms == null) return;
        long now = backrooms.getGameTime();

        // Cooldown gate: do nothing for 100 ticks after a pit teleport,
        // then forget the previous fall.
        Long lastTp = PIT_COOLDOWN.get(sp.getUUID());
        if (lastTp != null) {
            // Example: a teleport at tick 5000 blocks ticks up to 5099. At 5100 both entries are
            // dropped, so darkness can apply again on a later fall.
            if (now - lastTp < 100L) return;
            PIT_COOLDOWN.remove(sp.getUUID());
            PIT_DARKENED.remove(sp.getUUID());
        }

        // Darkness, applied once per fall via the {@link #PIT_DARKENED}
        // set; it lasts 60 ticks.
        if (sp.getY() <= PIT_DARKNESS_Y && PIT_DARKENED.add(sp.getUUID())) {
            sp.addEffect(new MobEffectInstance(
                MobEffects.DARKNESS, 60, 0, false, false));
        }

        // Between Y 20 and Y 40 the player only gets darkness.
        if (sp.getY() > PIT_TELEPORT_Y) return;

        try {
            APPLYING_PIT_DAMAGE = true;
            // At 1 HP or less, 1000 damage kills the player. Otherwise the damage is health minus
            // 1: a player at 15 HP takes 14. Armour or effects may reduce that, which the clamp
            // below makes up for.
            if (sp.getHealth() <= 1.0F) {
                sp.hurt(sp.damageSources().fall(), 1000.0F);
            } else {
                float damageToDeal = sp.getHealth() - 1.0F;
                sp.hurt(sp.damageSources().fall(), damageToDeal);
                // Clamp to 1 HP and strip absorption.
                if (sp.getHealth() > 1.0F) sp.setHealth(1.0F);
                sp.setAbsorptionAmount(0.0F);
            }
        } finally {
            APPLYING_PIT_DAMAGE = false;
        }
        if (!sp.isAlive()) {
            // Died from the fall; onPlayerDeath handles the run.
            return;
        }

        PositionalRandomFactory posRand = backrooms.getChunkSource().randomState()
            .getOrCreateRandomFactory(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                    "extractrooms", "backrooms_maze"));
        int fromCx = sp.blockPosition().getX() >> 4;
        int fromCz = sp.blockPosition().getZ() >> 4;
        // Fallback when no candidate passes: the current chunk.
        int tx = fromCx;
        int tz = fromCz;

        // The random source is seeded from the start chunk at Y -2, so falling from the same chunk
        // always tries the same candidates in the same order.
        RandomSource pitRng = posRand.at(fromCx, -2, fromCz);
        for (int i = 0; i < 64; i++) {
            double angle = pitRng.nextDouble() * Math.PI * 2;
            // The distance is 14..18 chunks. The int cast truncates toward zero: angle 0 with
            // distance 16 gives offset (16, 0), while a cosine term of 13.9 becomes 13.
            int dist = 14 + pitRng.nextInt(5);
            int nx = fromCx + (int) (Math.cos(angle) * dist);
            int nz = fromCz + (int) (Math.sin(angle) * dist);
            // Each candidate must pass every check in turn. The first passing chunk is used; if
            // none of the 64 tries passes, the player lands in their current chunk.
            if (!net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator
                .isLitChunk(posRand, nx, nz)) continue;
            if (net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator
                .isOfficeBiome(posRand, nx, nz)) continue;
            if (net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator
                .isExitChunk(posRand, nx, nz)) continue;
            if (!net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator
                .isDefaultRoom(posRand, nx, nz)) continue;
            if (net.lorbenix.extractrooms.worldgen.feature.BackroomsShaftFeature
                .hasShaftInChunk(backrooms.getSeed(), nx, nz)) continue;
            if (!net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator
                .hasPathToExit(posRand, nx, nz,
                    net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator
                        .exitSpacing())) continue;
            tx = nx; tz = nz;
            break;
        }

        BlockPos safePos = ModUtils.findSafeBackroomsSpawn(backrooms, tx, tz);
        double destX = safePos.getX() + 0.5;
        // The destination is the centre of the returned block, one block higher. A pitch of 30
        // degrees points the view somewhat downward on arrival.
        double destY = safePos.getY() + 1;
        double destZ = safePos.getZ() + 0.5;
        sp.teleportTo(backrooms, destX, destY, destZ, sp.getYRot(), 30.0F);
        // The timestamp starts both the 100-tick cooldown here and the 60-tick damage grace in
        // onPitFallDamage.
        PIT_COOLDOWN.put(sp.getUUID(), now);
    }

    @SubscribeEvent
    public static void onServerStarting(net.neoforged.neoforge.event.server.ServerStartingEvent event) {
        // The cached block pool and fluid pool are reset at every server start.
        ChestLootHandler.resetPool();
        WaterCoolerBlockEntity.resetFluidPool();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(net.neoforged.neoforge.event.entity.player.ItemTooltipEvent event) {
        // LOWEST priority runs after other tooltip listeners have added lines, so the filler
        // tooltip ends up as a single empty line.
        if (event.getItemStack().getItem() instanceof net.lorbenix.extractrooms.items.custom.FillerItem) {
            event.getToolTip().clear();
            event.getToolTip().add(Component.empty());
        }
    }
    // ---- Block placement: awards, Smiler kills and Chomper spawn ----
    @SubscribeEvent
    public static void onBlockPlace(net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // {@code procedural_generation}: the placement came from a Noise block.
        if (net.lorbenix.extractrooms.blocks.custom.NoiseBlock.lastPlacementWasNoise) {
            net.lorbenix.extractrooms.blocks.custom.NoiseBlock.lastPlacementWasNoise = false;
            net.lorbenix.extractrooms.run.RunManager.award(player, "procedural_generation");
            if (net.lorbenix.extractrooms.blocks.custom.NoiseBlock.lastTriggerWasLucky) {
                net.lorbenix.extractrooms.blocks.custom.NoiseBlock.lastTriggerWasLucky = false;
                net.lorbenix.extractrooms.run.RunManager.award(player, "konami_code");
            }
        }
        // Inside the backrooms the method returns after the light handling, so out_of_place can be
        // earned only in other dimensions.
        if (Extractrooms.isBackroomsDimension(player.level().dimension())) {
            // A placed light source kills nearby Smilers; reach scales with
            // the block's light emission.
            if (player.level() instanceof ServerLevel sl) {
                killNearbySmilersWithLight(sl, event.getPos(),
                    event.getPlacedBlock(), player);
                // {@code mattermouth}: a light placed in a dark zone can
                // spawn a Chomper nearby.
                maybeSpawnChomperNearLight(sl, event.getPos(),
                    event.getPlacedBlock(), player);
            }
            return;
        }
        // {@code out_of_place}: placing an extractrooms block anywhere
        // outside the backrooms.
        ResourceLocation rl =
            BuiltInRegistries.BLOCK.getKey(event.getPlacedBlock().getBlock());
        // Any block registered under the extractrooms namespace counts.
        if (rl != null && rl.getNamespace().equals("extractrooms"))
            net.lorbenix.extractrooms.run.RunManager.award(player, "out_of_place");
    }

    /**
     * Kills every non-enraged Smiler within {@code emission + 1} blocks of
     * the placed light source, or within its search box and standing in
     * light at or above {@link SmilerEntity#getNavLightLimit()}.
     */
    private static void killNearbySmilersWithLight(ServerLevel level, BlockPos placedPos,
                                                    BlockState placedState,
                                                    ServerPlayer player) {
        // Blocks that give off no light never kill Smilers.
        int emission = placedState.getLightEmission();
        if (emission <= 0) return;
        // The search box is the block inflated by emission + 1 on each side. A torch with emission
        // 14 gives a radius of 15 and a box 31 blocks wide.
        List<SmilerEntity> smilers = level.getEntitiesOfClass(SmilerEntity.class,
            new AABB(placedPos).inflate(emission + 1));
        for (SmilerEntity smiler : smilers) {
            if (smiler.isEnraged()) continue;
            double dSq = smiler.distanceToSqr(placedPos.getX() + 0.5, placedPos.getY() + 0.5, placedPos.getZ() + 0.5);
            // A Smiler is skipped only if it is both outside the sphere of radius emission + 1 and
            // at a raw brightness below the nav limit. Either condition alone is enough to kill
            // it.
            if (!(dSq <= (emission + 1) * (emission + 1))
                && level.getMaxLocalRawBrightness(smiler.blockPosition()) < SmilerEntity.getNavLightLimit()) continue;
            smiler.dieFromLight(player);
        }
    }

    /**
     * When a light source is placed in a dark zone, 60 % chance to spawn
     * a Chomper (10 % of those two) at a nearby eatable block. No-op if a
     * Chomper is already within 24 blocks or no eatable block is found.
     */
    private static void maybeSpawnChomperNearLight(ServerLevel level, BlockPos placedPos,
                                                    net.minecraft.world.level.block.state.BlockState placedState,
                                                    ServerPlayer player) {
        // Only placed blocks that give off light, inside a dark zone, can spawn a Chomper.
        if (placedState.getLightEmission() <= 0) return;
        if (!net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator.isDarkZone(level, placedPos)) return;
        // No spawn if a Chomper is already within 24 blocks.
        if (!level.getEntitiesOfClass(
            net.lorbenix.extractrooms.entities.custom.ChomperEntity.class,
            new net.minecraft.world.phys.AABB(placedPos).inflate(24)).isEmpty()) return;

        net.minecraft.util.RandomSource rand = level.getRandom();
        // 60 % base spawn chance.
        if (rand.nextFloat() >= 0.60f) return;
        // 10 % of spawning placements make two Chompers, which is 6 % of all qualifying
        // placements.
        int count = rand.nextFloat() < 0.10f ? 2 : 1;

        for (int i = 0; i < count; i++) {
            BlockPos wallPos = findNearbyWallBlock(level, placedPos, rand);
            // If no eatable block is found, the loop stops and no further Chompers spawn.
            if (wallPos == null) break;
            net.lorbenix.extractrooms.entities.custom.ChomperEntity chomper =
                net.lorbenix.extractrooms.entities.ModEntities.CHOMPER.get().create(level);
            // create may return null; that attempt is skipped without an award.
            if (chomper == null) continue;
            // The Chomper sits at the centre of the chosen block, at that block's Y, facing yaw 0.
            chomper.moveTo(wallPos.getX() + 0.5, wallPos.getY(), wallPos.getZ() + 0.5, 0, 0);
            chomper.finalizeSpawn(level, level.getCurrentDifficultyAt(wallPos),
                net.minecraft.world.entity.MobSpawnType.TRIGGERED, null);
            level.addFreshEntity(chomper);
            // The award is granted once for each Chomper actually added.
            if (player != null)
                net.lorbenix.extractrooms.run.RunManager.award(player, "mattermouth");
        }
    }

    /** Samples up to 24 random spots within ±16 blocks horizontally, at
     *  the origin's height, for a loaded non-air block without a block
     *  entity that a Chomper can eat. */
    private static BlockPos findNearbyWallBlock(ServerLevel level, BlockPos origin,
                                                 net.minecraft.util.RandomSource rand) {
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int i = 0; i < 24; i++) {
            // nextInt(33) returns 0..32, so subtracting 16 gives an offset of -16..16 inclusive.
            int dx = rand.nextInt(33) - 16; // ±16
            int dz = rand.nextInt(33) - 16;
            probe.set(origin.getX() + dx, origin.getY(), origin.getZ() + dz);
            // Unloaded positions are skipped so probing never loads chunks.
            if (!level.hasChunkAt(probe)) continue;
            net.minecraft.world.level.block.state.BlockState bs = level.getBlockState(probe);
            if (bs.isAir() || bs.hasBlockEntity()) continue;
            // An immutable copy is returned because the probe is reused and mutated.
            if (net.lorbenix.extractrooms.entities.custom.ChomperEntity.isEatable(bs, level, probe)) return probe.immutable();
        }
        return null;
    }

    /**
     * A note block with a Gaping Head on top plays the head's sound
     * (shriek or fart) instead of its note.
     */
    @SubscribeEvent
    public static void onNoteBlockPlay(NoteBlockEvent.Play event) {
        // Only the server replaces the note, and only when the block above is a Gaping Head.
        if (event.getLevel().isClientSide()) return;
        BlockState aboveState = event.getLevel().getBlockState(event.getPos().above());
        if (!(aboveState.getBlock() instanceof GapingHeadBlock headBlock)) return;
        event.setCanceled(true);
        net.minecraft.sounds.SoundEvent sound = headBlock.getVariant().playsFartSound()
            ? ModSounds.GAPING_FART.get()
            : ModSounds.GAPING_SHRIEK.get();
        // The RECORDS channel at volume 3.0 gives a hearing range of about 48 blocks, three times
        // the normal 16.
        event.getLevel().playSound(null, event.getPos(), sound,
            net.minecraft.sounds.SoundSource.RECORDS, 3.0F, 1.0F);
    }

    /**
     * A living entity wearing a Gaping Head is half as visible to Gaping
     * entities and hatchlings.
     */
    @SubscribeEvent
    public static void onLivingVisibility(net.neoforged.neoforge.event.entity.living.LivingEvent.LivingVisibilityEvent event) {
        // Only Gaping entities and Gaping hatchlings are affected; other mobs see the wearer
        // normally.
        if (!(event.getLookingEntity() instanceof GapingEntity) &&
            !(event.getLookingEntity() instanceof GapingHatchlingEntity)) return;
        if (!(event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living)) return;
        net.minecraft.world.item.ItemStack head =
            living.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD);
        if (head.isEmpty() || !(head.getItem() instanceof GapingHeadItem)) return;
        // Halves the visibility multiplier those mobs use for this entity, on top of any other
        // changes.
        event.modifyVisibility(0.5);
    }

    @SubscribeEvent
    public static void onLevelUnload(net.neoforged.neoforge.event.level.LevelEvent.Unload event) {
        // Drop queued Noise spread for the unloading level.
        if (event.getLevel() instanceof ServerLevel level) {
            // Queued Noise spread for this level is dropped so it does not outlive the level.
            net.lorbenix.extractrooms.blocks.custom.NoiseBlock.SPREAD.clear(level);
            // Unloading the overworld wipes all static state.
            if (level.dimension() == Level.OVERWORLD) clearAllStaticState();
        } else if (event.getLevel().isClientSide()) {
            // Stop all shutter sounds on client level unload
            net.lorbenix.extractrooms.client.sound.ShutterSoundHandler.stopAll();
        }
    }

    /** Stop shutter sounds and clear static state on client logout. */
    @SubscribeEvent
    public static void onClientLogout(
        net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        // Client logout also clears the static maps, including those filled only on a server.
        net.lorbenix.extractrooms.client.sound.ShutterSoundHandler.stopAll();
        clearAllStaticState();
    }

    // Full Hazmat Suit: air is consumed on only about a quarter of the
    // ticks where it would otherwise drain.
    @SubscribeEvent
    public static void onHazmatBreathe(net.neoforged.neoforge.event.entity.living.LivingBreatheEvent event) {
        // Entities that can breathe are left alone.
        if (event.canBreathe()) return;
        net.minecraft.world.entity.LivingEntity entity = event.getEntity();
        if (!isWearingFullHazmatSuit(entity)) return;
        double bonus = 3.0;
        // With a bonus of 3, the threshold is 1/4, so air is consumed on about 25 % of
        // non-breathing ticks. A supply of 300 therefore lasts about 1200 ticks on average.
        boolean skipDecrement = entity.getRandom().nextDouble() >= 1.0 / (bonus + 1.0);
        event.setConsumeAirAmount(skipDecrement ? 0 : 1);
    }

    private static boolean isWearingFullHazmatSuit(
            net.minecraft.world.entity.LivingEntity entity) {
        // All four armour slots must hold HazmatArmorItem; an empty or different piece in any slot
        // gives false.
        return entity.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).getItem()
                        instanceof net.lorbenix.extractrooms.items.custom.HazmatArmorItem
                && entity.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST).getItem()
                        instanceof net.lorbenix.extractrooms.items.custom.HazmatArmorItem
                && entity.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.LEGS).getItem()
                        instanceof net.lorbenix.extractrooms.items.custom.HazmatArmorItem
                && entity.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.FEET).getItem()
                        instanceof net.lorbenix.extractrooms.items.custom.HazmatArmorItem;
    }

    @SubscribeEvent
    public static void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        // Any equipment change that leaves a server player in the full suit grants the award.
        if (event.getEntity() instanceof ServerPlayer player && isWearingFullHazmatSuit(player))
            net.lorbenix.extractrooms.run.RunManager.award(player, "i_am_crewmate");
    }

    /** Opening a filing cabinet in (or while standing in) the office biome. */
    @SubscribeEvent
    public static void onFilingCabinetOpen(ExtractroomsEvents.FilingCabinetOpenEvent event) {
        ServerLevel level = event.getPlayer().serverLevel();
        ResourceKey<Biome> officeKey = ResourceKey.create(Registries.BIOME,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "the_office"));
        // Either the cabinet's block or the player's own position being in the office biome is
        // enough.
        if (level.getBiome(event.getCabinet().getBlockPos()).is(officeKey)
            || level.getBiome(event.getPlayer().blockPosition()).is(officeKey)) {
            RunManager.award(event.getPlayer(), "stealing_from_work");
        }
    }

    @SubscribeEvent
    public static void onWatcherTarget(ExtractroomsEvents.WatcherTargetEvent event) {
        // Only server players targeted by a Watcher are awarded.
        if (event.getTarget() instanceof ServerPlayer player)
            RunManager.award(player, "i_saw_the_signs");
    }

    /** A mob killed by a shutter credits the nearest player within 32 blocks. */
    @SubscribeEvent
    public static void onShutterCrushDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        ResourceKey<DamageType> crushKey = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("extractrooms", "shutter_crush"));
        // Only Mob deaths caused by the shutter_crush damage type count.
        if (!event.getSource().is(crushKey) || !(event.getEntity() instanceof Mob)) return;
        // The award goes to the nearest player within 32 blocks, whoever set the shutter off. No
        // player in range, or one that is not a ServerPlayer, means no award.
        Player nearest = event.getEntity().level().getNearestPlayer(event.getEntity(), 32.0);
        if (nearest instanceof ServerPlayer sp)
            RunManager.award(sp, "crushing");
    }

    /** Clears all static collections; called when the overworld unloads
     *  and on client logout. */
    private static void clearAllStaticState() {
        // Clears every static collection in this class; Noise spread queues are cleared separately
        // in onLevelUnload.
        activePistonPortals.clear();
        lastTickSandwich.clear();
        blockedMessageAt.clear();
        PIT_COOLDOWN.clear();
        PIT_DARKENED.clear();
        lastReturnPos.clear();
        lastReturnDim.clear();
        SUBMERGED_ALMOND_WATER_TICKS.clear();
        SUBMERGED_ALMOND_WATER_TARGET.clear();
        PENDING_WALL_FIX_CHUNKS.clear();
    }
}
