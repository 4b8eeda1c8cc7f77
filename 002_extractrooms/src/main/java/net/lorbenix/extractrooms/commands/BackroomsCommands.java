/*
 * Registers the /extractrooms command tree and implements its handlers. The handlers cover
 * entering and leaving the Backrooms dimension, editing a player's run timer, and developer
 * helpers that hand out test chests or place structure blocks and room templates. Run commands
 * look up the target's RunState through the RunManager kept on the overworld, change it, and push
 * the new tick count to that player's client with a TimerSyncPacket. Entering picks a random chunk
 * using the Backrooms level's seeded position random and its EntryLog, registers a run, and then
 * teleports the player onto a floor found by findSafeSpawn.
 */
package net.lorbenix.extractrooms.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Config;
import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.loot.ChestLootHandler;
import net.lorbenix.extractrooms.network.ReminderPacket;
import net.lorbenix.extractrooms.network.TimerSyncPacket;
import net.lorbenix.extractrooms.run.EntryLog;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.RunState;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.extractrooms.worldgen.RoomTemplate;
import net.lorbenix.extractrooms.worldgen.RoomTemplateManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.SeededContainerLoot;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StructureBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StructureMode;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holds only static members, so no state is kept between command executions.
 */
public class BackroomsCommands {

    /**
     * Builds the whole tree in one call, and each of the four top-level branches requires
     * permission level 2. A leaf without a trailing "for <target>" acts on the executing player,
     * and getPlayerOrException throws a CommandSyntaxException when the source is not a player,
     * which Brigadier reports as a command error. Numeric ranges, such as 0 to 99999 for set, are
     * enforced by the argument parser before any handler runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("extractrooms")
            .then(Commands.literal("enter")
                .requires(s -> s.hasPermission(2))
                .executes(ctx -> {
                    // Returns 1 even when enterBackrooms returns early because the player is
                    // already in the dimension or already in a run, so the result does not show
                    // whether a teleport happened.
                    enterBackrooms(ctx.getSource().getPlayerOrException());
                    return 1;
                })
            )
            .then(Commands.literal("exit")
                .requires(s -> s.hasPermission(2))
                .executes(ctx -> {
                    // Returns 1 whatever removeRun does, including when the player has no run.
                    exitBackrooms(ctx.getSource().getPlayerOrException());
                    return 1;
                })
            )
            .then(Commands.literal("dev")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("template")
                    .executes(ctx -> debugRoomTemplate(ctx.getSource()))
                )
                .then(Commands.literal("grid")
                    .executes(ctx -> debugGrid(ctx.getSource()))
                )
                .then(Commands.literal("chest")
                    .executes(ctx -> {
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        // Chest carrying a seeded reference to the lobby loot table.
                        ItemStack chest = new ItemStack(Items.CHEST);
                        // The table is only referenced here and not rolled, and the seed is fixed
                        // at 0L, so every chest given this way carries the same seed.
                        chest.set(DataComponents.CONTAINER_LOOT, new SeededContainerLoot(
                            ResourceKey.create(Registries.LOOT_TABLE,
                                ResourceLocation.fromNamespaceAndPath("extractrooms", "chests/lobby_chest")), 0L));
                        p.getInventory().add(chest);
                        ctx.getSource().sendSuccess(() -> Component.literal("Given lobby chest."), false);
                        return 1;
                    })
                    .then(Commands.literal("affix")
                        .executes(ctx -> devChestAffix(ctx.getSource()))
                    )
                    .then(Commands.literal("blacklist")
                        .executes(ctx -> devChestBlacklist(ctx.getSource()))
                    )
                )
                .then(Commands.literal("reminder")
                    .executes(ctx -> {
                        ServerPlayer p = ctx.getSource().getPlayerOrException();
                        // Only the executing player's client receives the reminder, and no run
                        // state is read or changed on the server.
                        PacketDistributor.sendToPlayer(p, new ReminderPacket());
                        ctx.getSource().sendSuccess(() -> Component.literal("[DEV] Timer reminder triggered."), false);
                        return 1;
                    })
                )
            )
            .then(Commands.literal("run")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("time")
                    .then(Commands.literal("set")
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 99999))
                            .executes(ctx -> runTimeSet(ctx.getSource(), ctx.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(ctx, "seconds")))
                            .then(Commands.literal("for")
                                .then(Commands.argument("target", EntityArgument.player())
                                    .executes(ctx -> runTimeSet(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"), IntegerArgumentType.getInteger(ctx, "seconds")))
                                )
                            )
                        )
                    )
                    .then(Commands.literal("add")
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(-99999, 99999))
                            .executes(ctx -> runTimeAdd(ctx.getSource(), ctx.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(ctx, "seconds")))
                            .then(Commands.literal("for")
                                .then(Commands.argument("target", EntityArgument.player())
                                    .executes(ctx -> runTimeAdd(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"), IntegerArgumentType.getInteger(ctx, "seconds")))
                                )
                            )
                        )
                    )
                    .then(Commands.literal("query")
                        .executes(ctx -> runTimeQuery(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.literal("for")
                            .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> runTimeQuery(ctx.getSource(), EntityArgument.getPlayer(ctx, "target")))
                            )
                        )
                    )
                )
                .then(Commands.literal("reset")
                    .executes(ctx -> runReset(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                    .then(Commands.literal("for")
                        .then(Commands.argument("target", EntityArgument.player())
                            .executes(ctx -> runReset(ctx.getSource(), EntityArgument.getPlayer(ctx, "target")))
                        )
                    )
                )
                .then(Commands.literal("end")
                    .executes(ctx -> runEnd(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                    .then(Commands.literal("for")
                        .then(Commands.argument("target", EntityArgument.player())
                            .executes(ctx -> runEnd(ctx.getSource(), EntityArgument.getPlayer(ctx, "target")))
                        )
                    )
                )
                .then(Commands.literal("pause")
                    .executes(ctx -> runPause(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                    .then(Commands.literal("for")
                        .then(Commands.argument("target", EntityArgument.player())
                            .executes(ctx -> runPause(ctx.getSource(), EntityArgument.getPlayer(ctx, "target")))
                        )
                    )
                )
            )
        );
    }

    // ---------------------------------------------------------------------------
    // Run timer helpers — look up the active RunState for target, fail gracefully
    // ---------------------------------------------------------------------------

    @Nullable
    private static RunState getRunOrFail(CommandSourceStack source, ServerPlayer target) {
        // A missing overworld returns null without a failure message, while a missing run reports
        // one; callers treat both cases the same and return 0.
        ServerLevel overworld = target.server.getLevel(ServerLevel.OVERWORLD);
        if (overworld == null) return null;
        // Runs are keyed by player UUID in the RunManager attached to the overworld, whatever
        // dimension the target is currently in.
        RunState run = RunManager.get(overworld).getRun(target.getUUID());
        if (run == null) {
            source.sendFailure(Component.literal(target.getName().getString() + " has no active run."));
        }
        return run;
    }

    private static int runTimeSet(CommandSourceStack source, ServerPlayer target, int seconds)
            throws CommandSyntaxException {
        RunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Converts seconds to game ticks at 20 per second; the argument cap of 99999 gives at most
        // 1,999,980 ticks, well within int range.
        run.setTicksRemaining(seconds * 20);
        // The sync packet carries the value read back after the set, so the client shows whatever
        // the RunState actually stored.
        PacketDistributor.sendToPlayer(target, new TimerSyncPacket(run.getTicksRemaining()));
        source.sendSuccess(() -> Component.literal(
            "Set " + target.getName().getString() + "'s run time to " + seconds + "s."), false);
        return 1;
    }

    private static int runTimeAdd(CommandSourceStack source, ServerPlayer target, int seconds)
            throws CommandSyntaxException {
        RunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Negative seconds subtract time: 300 s remaining (6000 ticks) with -100 gives 6000 - 2000
        // = 4000 ticks.
        run.setTicksRemaining(run.getTicksRemaining() + seconds * 20);
        // Integer division drops leftover ticks, so 4010 ticks is reported as 200 s.
        int newSecs = run.getTicksRemaining() / 20;
        PacketDistributor.sendToPlayer(target, new TimerSyncPacket(run.getTicksRemaining()));
        source.sendSuccess(() -> Component.literal(
            "Added " + seconds + "s to " + target.getName().getString() + "'s run. Now: " + newSecs + "s."), false);
        return 1;
    }

    private static int runTimeQuery(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        RunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        int secs = run.getTicksRemaining() / 20;
        String status = run.isPaused() ? " (paused)" : "";
        source.sendSuccess(() -> Component.literal(
            target.getName().getString() + ": " + secs + "s remaining" + status + "."), false);
        // Returns the remaining seconds as the command result so it can be captured by execute
        // store; a run with 0 s left returns 0, the same as the no-run case.
        return secs;
    }

    private static int runReset(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        RunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Restores the configured starting tick count and always unpauses, so a reset run counts
        // down again from full time.
        run.setTicksRemaining(Config.RUN_TIMER_TICKS.get());
        run.setPaused(false);
        PacketDistributor.sendToPlayer(target, new TimerSyncPacket(run.getTicksRemaining()));
        source.sendSuccess(() -> Component.literal(
            "Reset " + target.getName().getString() + "'s run timer."), false);
        return 1;
    }

    private static int runEnd(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        // Does its own lookup instead of calling getRunOrFail, because it needs the RunManager
        // afterwards to remove the run.
        ServerLevel overworld = target.server.getLevel(ServerLevel.OVERWORLD);
        if (overworld == null) return 0;
        RunManager manager = RunManager.get(overworld);
        if (manager.getRun(target.getUUID()) == null) {
            source.sendFailure(Component.literal(target.getName().getString() + " has no active run."));
            return 0;
        }
        // No TimerSyncPacket is sent from here; anything after removal is up to RunManager.
        manager.removeRun(target, true);
        source.sendSuccess(() -> Component.literal(
            "Ended " + target.getName().getString() + "'s run."), false);
        return 1;
    }

    private static int runPause(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        RunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Toggles the paused flag instead of setting it, so running the command twice restores the
        // original state; unlike the time commands, no sync packet is sent.
        boolean nowPaused = !run.isPaused();
        run.setPaused(nowPaused);
        source.sendSuccess(() -> Component.literal(
            (nowPaused ? "Paused" : "Resumed") + " " + target.getName().getString() + "'s run timer."), false);
        return 1;
    }

    // ---------------------------------------------------------------------------
    // Dev chest helpers
    // ---------------------------------------------------------------------------

    private static int devChestAffix(CommandSourceStack source) throws CommandSyntaxException {
        // The limit of 27 matches a single chest's slot count. Filtering runs before the limit, so
        // the chest holds the first 27 qualifying items in pool order, or fewer if the pool has
        // fewer.
        ServerPlayer player = source.getPlayerOrException();
        // Fill up to 27 slots with items that can receive affixes (tiered, armor, bows, crossbows, tridents).
        List<Item> pool = ChestLootHandler.getItemPool();
        List<ItemStack> items = pool.stream()
            .filter(i -> i instanceof TieredItem
                      || i instanceof ArmorItem
                      || i instanceof BowItem
                      || i instanceof CrossbowItem
                      || i instanceof TridentItem)
            .limit(27)
            .map(ItemStack::new)
            .toList();
        // Each pool item becomes a one-count stack in its own slot through makeFilledChest.
        player.getInventory().add(makeFilledChest(items));
        source.sendSuccess(() -> Component.literal(
            "[DEV] Chest with " + items.size() + " affix-eligible items from pool."), false);
        return 1;
    }

    private static int devChestBlacklist(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Find any pool items whose key or description ID contains a blacklisted keyword.
        List<String> keywords = Config.keywordBlacklist();
        // The registry path, the description ID and each keyword are lower-cased with Locale.ROOT,
        // so matching is case-insensitive and does not depend on the server locale. An item is
        // caught if any keyword is a substring of either string.
        List<ItemStack> leaked = ChestLootHandler.getItemPool().stream()
            .filter(i -> {
                String key = BuiltInRegistries.ITEM.getKey(i).getPath().toLowerCase(Locale.ROOT);
                String id  = i.getDescriptionId().toLowerCase(Locale.ROOT);
                return keywords.stream().anyMatch(kw -> {
                    String kl = kw.toLowerCase(Locale.ROOT);
                    return key.contains(kl) || id.contains(kl);
                });
            })
            .map(ItemStack::new)
            .limit(27)
            .toList();
        // The chest is handed out even when nothing matched, in which case it is empty.
        player.getInventory().add(makeFilledChest(leaked));
        if (leaked.isEmpty()) {
            source.sendSuccess(() -> Component.literal("[DEV] Keyword blacklist OK — 0 items leaked through."), false);
        } else {
            source.sendSuccess(() -> Component.literal(
                "[DEV] WARNING: " + leaked.size() + " keyword-blacklisted items in pool — see chest."), false);
        }
        return 1;
    }

    /**
     * ItemContainerContents.fromItems fills slots in list order, so the nth stack goes into the
     * nth slot.
     */
    private static ItemStack makeFilledChest(List<ItemStack> items) {
        ItemStack chest = new ItemStack(Items.CHEST);
        chest.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        return chest;
    }

    // ---------------------------------------------------------------------------
    // Dimension travel
    // ---------------------------------------------------------------------------

    public static void enterBackrooms(ServerPlayer player) {
        // Returns silently if the player is already in the Backrooms.
        if (player.level().dimension() == Extractrooms.BACKROOMS_LEVEL_KEY) return;

        ServerLevel overworld = player.server.getLevel(ServerLevel.OVERWORLD);
        ServerLevel backrooms = player.server.getLevel(Extractrooms.BACKROOMS_LEVEL_KEY);
        if (backrooms == null || overworld == null) {
            player.sendSystemMessage(Component.literal("Backrooms dimension not found!"));
            return;
        }
        // A player who already has a run is also turned away silently, before any random search or
        // EntryLog write.
        if (RunManager.get(overworld).getRun(player.getUUID()) != null) return;

        // Position randomness comes from the Backrooms level's seeded random state under the
        // backrooms_maze key, so the chunk checks below give the same answer for a given chunk in
        // a given world.
        PositionalRandomFactory posRand = backrooms.getChunkSource()
            .randomState().getOrCreateRandomFactory(
                ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        EntryLog entryLog = EntryLog.get(backrooms);
        ThreadLocalRandom rng = ThreadLocalRandom.current();

        // Half the border width, in chunks, minus one.
        WorldBorder wb = backrooms.getWorldBorder();
        // For a border 1024 wide: 1024 / 2 / 16 = 32, minus 1 is 31, so chunk coordinates 0 to 30
        // are drawn. Math.max keeps the bound at least 1, because nextInt(0) would throw; any
        // border under 64 blocks wide therefore always yields chunk 0. Only non-negative chunk
        // coordinates are drawn.
        int maxChunk = Math.max(1, (int)(wb.getSize() / 2.0 / 16.0) - 1);

        BlockPos spawnPos = null;
        // First pass, up to 100 tries: the chunk must be lit, be a default room, give a non-empty
        // findExitInRing result for 16 and 32, and not be too close to a logged entry. Only this
        // pass records the chosen chunk in the EntryLog.
        for (int attempt = 0; attempt < 100 && spawnPos == null; attempt++) {
            int cx = rng.nextInt(maxChunk);
            int cz = rng.nextInt(maxChunk);
            if (BackroomsChunkGenerator.isLitChunk(posRand, cx, cz)
                    && BackroomsChunkGenerator.isDefaultRoom(posRand, cx, cz)
                    && !BackroomsChunkGenerator.findExitInRing(posRand, cx, cz, 16, 32).isEmpty()
                    && !entryLog.isTooClose(cx, cz)) {
                entryLog.log(cx, cz);
                spawnPos = new BlockPos(cx * 16 + 8, 60, cz * 16 + 8);
            }
        }
        if (spawnPos == null) {
            // Second pass, up to 200 tries, drops the exit-ring and distance checks and does not
            // log the chunk, so later entries may land near it.
            for (int attempt = 0; attempt < 200 && spawnPos == null; attempt++) {
                int cx = rng.nextInt(maxChunk);
                int cz = rng.nextInt(maxChunk);
                if (BackroomsChunkGenerator.isLitChunk(posRand, cx, cz)
                        && BackroomsChunkGenerator.isDefaultRoom(posRand, cx, cz)) {
                    spawnPos = new BlockPos(cx * 16 + 8, 60, cz * 16 + 8);
                }
            }
        }
        // If both passes fail, the last resort is the centre of chunk 0, 0.
        if (spawnPos == null) spawnPos = new BlockPos(8, 60, 8);

        RunManager manager = RunManager.get(overworld);
        // The run must be added before the getRun call below, which would otherwise return null.
        manager.addRun(player);

        // findSafeSpawn uses only the chunk of spawnPos, so the y of 60 chosen above does not
        // affect the result.
        BlockPos spawn = findSafeSpawn(backrooms, spawnPos);
        manager.getRun(player.getUUID()).setBackroomsPos(spawn);
        // Adding 0.5 centres the player on the block, and the current yaw and pitch are kept.
        player.teleportTo(backrooms, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, player.getYRot(), player.getXRot());
    }

    private static void exitBackrooms(ServerPlayer player) {
        ServerLevel overworld = player.server.getLevel(ServerLevel.OVERWORLD);
        if (overworld == null) return;
        // Nothing here checks that the player has a run or is in the Backrooms before calling
        // removeRun.
        RunManager.get(overworld).removeRun(player, true);
    }

    // ---------------------------------------------------------------------------
    // Safe spawn helper — scans a 12×12 area for a 2-block-tall air space with solid floor
    // ---------------------------------------------------------------------------

    static BlockPos findSafeSpawn(ServerLevel level, BlockPos origin) {
        // floorDiv rounds toward negative infinity, so x = -5 maps to the chunk origin -16 rather
        // than 0.
        int baseX = Math.floorDiv(origin.getX(), 16) * 16;
        int baseZ = Math.floorDiv(origin.getZ(), 16) * 16;
        int standY = 61; // standing on the floor at y=60
        // Offsets 2 to 13 skip a two-block margin at each chunk edge. x is the outer loop, so the
        // match with the smallest dx, then the smallest dz, is returned.
        for (int dx = 2; dx < 14; dx++) {
            for (int dz = 2; dz < 14; dz++) {
                BlockPos feet = new BlockPos(baseX + dx, standY, baseZ + dz);
                // Requires a solid block at y 60 and air at y 61 and 62, giving two blocks of
                // headroom.
                if (    level.getBlockState(feet.below()).isSolid()
                        && level.getBlockState(feet).isAir()
                        && level.getBlockState(feet.above()).isAir()) {
                    return feet;
                }
            }
        }
        // Falls back to the chunk centre at standing height without checking that spot.
        return new BlockPos(baseX + 8, standY, baseZ + 8);
    }

    // ---------------------------------------------------------------------------
    // Debug: grid preview
    // ---------------------------------------------------------------------------

    private static int debugGrid(CommandSourceStack source) throws CommandSyntaxException {
        // The result is discarded; the call only makes the command fail for sources that are not
        // players.
        source.getPlayerOrException();
        ServerLevel level = source.getLevel();

        Collection<RoomTemplate> templates = RoomTemplateManager.INSTANCE.allTemplates();
        if (templates.isEmpty()) {
            source.sendFailure(Component.literal("No room templates loaded."));
            return 0;
        }

        BlockPos origin = BlockPos.containing(source.getPosition());
        // Lays templates out in a near-square grid. With 5 templates, ceil(sqrt 5) = 3 columns, so
        // index 4 lands in column 1, row 1, offset 18, 18 from the origin.
        int cols = (int) Math.ceil(Math.sqrt(templates.size()));

        // 16-block room + 2-block gap = 18 blocks between room origins on each axis.
        final int SPACING = 18;
        int i = 0;
        for (RoomTemplate tmpl : templates) {
            int baseX = origin.getX() + (i % cols) * SPACING;
            int baseZ = origin.getZ() + (i / cols) * SPACING;

            for (Map.Entry<BlockPos, BlockState> e : tmpl.blocks().entrySet()) {
                BlockPos local = e.getKey();
                // Template-local y is raised by 60 whatever the command's height, while x and z
                // are offset from the cell origin.
                BlockPos worldPos = new BlockPos(baseX + local.getX(), 60 + local.getY(), baseZ + local.getZ());
                // Flag 3 both notifies neighbours and sends the change to clients.
                level.setBlock(worldPos, e.getValue(), 3);
                CompoundTag beTag = tmpl.blockEntityData().get(local);
                // Block-entity data is applied only where the template stored some and the placed
                // block actually created a block entity.
                if (beTag != null && level.getBlockEntity(worldPos) instanceof BlockEntity be) {
                    // Copies the stored tag so the template's own data keeps its coordinates; x, y
                    // and z are then overwritten so the block entity loads with its new world
                    // position.
                    CompoundTag withPos = beTag.copy();
                    withPos.putInt("x", worldPos.getX());
                    withPos.putInt("y", worldPos.getY());
                    withPos.putInt("z", worldPos.getZ());
                    be.loadWithComponents(withPos, level.registryAccess());
                    // Resends the block so clients receive the freshly loaded block-entity data.
                    level.sendBlockUpdated(worldPos, e.getValue(), e.getValue(), 3);
                }
            }

            // The structure block sits one below the cell origin. With the offset 0, 1, 0, its 16
            // x 5 x 16 save box starts at y 60 and covers the placed room, under the template's
            // own id.
            BlockPos sbPos = new BlockPos(baseX, 59, baseZ);
            level.setBlock(sbPos,
                Blocks.STRUCTURE_BLOCK.defaultBlockState().setValue(StructureBlock.MODE, StructureMode.SAVE), 3);
            if (level.getBlockEntity(sbPos) instanceof StructureBlockEntity sb) {
                sb.setMode(StructureMode.SAVE);
                sb.setStructureName(tmpl.id());
                sb.setStructurePos(new BlockPos(0, 1, 0));
                sb.setStructureSize(new Vec3i(16, 5, 16));
                sb.setShowBoundingBox(true);
                sb.setChanged();
                level.sendBlockUpdated(sbPos, sb.getBlockState(), sb.getBlockState(), 3);
            }

            // Advances the grid index only after the whole room and its structure block are
            // placed.
            i++;
        }
        final int count = templates.size();
        source.sendSuccess(() -> Component.literal(
            "Placed " + count + " room(s) in a " + cols + "-wide grid."), false);
        // Returns 1 rather than the number of rooms placed.
        return 1;
    }

    // ---------------------------------------------------------------------------
    // Debug: room template helper
    // ---------------------------------------------------------------------------

    private static int debugRoomTemplate(CommandSourceStack source) throws CommandSyntaxException {
        // As in debugGrid, only rejects sources that are not players.
        source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        BlockPos feet = BlockPos.containing(source.getPosition());

        // Replaces whatever block is at the player's feet. The block's MODE state property and the
        // block entity's mode are both set to SAVE.
        level.setBlock(feet, Blocks.STRUCTURE_BLOCK.defaultBlockState()
            .setValue(StructureBlock.MODE, StructureMode.SAVE), 3);

        if (level.getBlockEntity(feet) instanceof StructureBlockEntity sb) {
            sb.setMode(StructureMode.SAVE);
            // Rename to your own name before saving.
            sb.setStructureName(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_room/my_room"));
            // Origin offset: starts one block above the structure block.
            sb.setStructurePos(new BlockPos(0, 1, 0));
            // 16 wide, 5 tall (floor row + 3 interior rows + ceiling row), 16 deep.
            sb.setStructureSize(new Vec3i(16, 5, 16));
            // setChanged marks the block entity for saving, and sendBlockUpdated pushes the new
            // name, offset and size to clients.
            sb.setShowBoundingBox(true);
            sb.setChanged();
            level.sendBlockUpdated(feet, sb.getBlockState(), sb.getBlockState(), 3);
        }

        // Total Y from floor row to ceiling row inclusive.
        final int h = 5;
        // With h = 5 the help reads interior Y+1 to Y+3 and ceiling Y+4. h is kept apart from the
        // Vec3i height above, so both must change together.
        source.sendSuccess(() -> Component.literal(
            "Room template helper placed (16 x " + h + " x 16)."), false);
        source.sendSuccess(() -> Component.literal(
            "  Y+0 = floor row  |  Y+1 to Y+" + (h - 2) + " = interior  |  Y+" + (h - 1) + " = ceiling row"), false);
        source.sendSuccess(() -> Component.literal(
            "  Build your decor inside the box, then rename to"), false);
        source.sendSuccess(() -> Component.literal(
            "  extractrooms:backrooms_room/<yourname>  and click SAVE."), false);
        return 1;
    }
}
