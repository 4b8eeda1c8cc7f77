/*
 * Registers the mod's operator commands and implements their handlers: entering and leaving the
 * backrooms dimension, locating a room template in the generated layout, editing a player's run
 * timer, and developer tools that paste templates into the world with save-mode structure blocks
 * or give test chests. Run handlers look up the target's SquadRunState in the RunManager kept on
 * the overworld and change it. The time handlers then call checkOvertimeExit and send a
 * TimerSyncPacket. Entry flows enterBackrooms → pickRandomEntryPos → findSafeSpawn →
 * ModUtils.findSafeBackroomsSpawn, testing chunks with the same "extractrooms:backrooms_maze"
 * random factory that the locate handler passes to BackroomsChunkGenerator. Entry and exit each
 * post a cancellable event on the NeoForge bus before doing anything.
 */
package net.lorbenix.extractrooms.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.Extractrooms;
import net.lorbenix.extractrooms.api.ExtractroomsEvents;
import net.lorbenix.extractrooms.run.EntryLog;
import net.lorbenix.extractrooms.run.RunManager;
import net.lorbenix.extractrooms.run.SquadRunState;
import net.lorbenix.extractrooms.utils.ModUtils;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.lorbenix.extractrooms.worldgen.RoomTemplate;
import net.lorbenix.extractrooms.worldgen.RoomTemplateManager;
import net.lorbenix.milkywaylib.network.TimerEventPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SeededContainerLoot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StructureBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StructureMode;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holds only static members. register wires the command tree, and enterBackrooms and
 * pickRandomEntryPos are public so other entry paths can reuse the same spawn selection.
 */
public class BackroomsCommands {

    /** Standard room interior dimensions. */
    private static final int TEMPLATE_XZ = 14;
    /**
     * Interior height. Together with TEMPLATE_XZ it sizes every room structure-block box as 14 x 9
     * x 14, and TEMPLATE_XZ also sets the room grid step.
     */
    private static final int TEMPLATE_Y  = 9;

    /**
     * Builds two trees: a backrooms_room branch under the locate literal and the full extractrooms
     * tree. Each extractrooms subcommand carries its own permission-level-2 requirement and the
     * root literal has none, so only operators can run anything beneath it. Each handler's int
     * becomes the command result, with 0 meaning failure.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /locate backrooms_room <template>
        dispatcher.register(Commands.literal("locate")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("backrooms_room")
                        .then(Commands.argument("template", ResourceLocationArgument.id())
                                .suggests((ctx, builder) -> suggestRoomTemplates(builder))
                                .executes(ctx -> locateBackroomsRoom(ctx.getSource(),
                                        ResourceLocationArgument.getId(ctx, "template"))))));

        dispatcher.register(Commands.literal("extractrooms")
                .then(Commands.literal("locate")
                        .requires(s -> s.hasPermission(2))
                        .then(Commands.argument("template", ResourceLocationArgument.id())
                                .suggests((ctx, builder) -> suggestRoomTemplates(builder))
                                .executes(ctx -> locateBackroomsRoom(ctx.getSource(),
                                        ResourceLocationArgument.getId(ctx, "template")))))
                .then(Commands.literal("enter")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            // getPlayerOrException throws a CommandSyntaxException when the source
                            // is not a player, so console use fails before any dimension work
                            // starts.
                            enterBackrooms(ctx.getSource().getPlayerOrException());
                            return 1;
                        }))
                .then(Commands.literal("exit")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            // Reports 1 whether or not a listener cancelled the exit event.
                            exitBackrooms(ctx.getSource().getPlayerOrException());
                            return 1;
                        }))
                .then(Commands.literal("dev")
                        .requires(s -> s.hasPermission(2))
                        // Template helpers
                        .then(Commands.literal("template")
                                .executes(ctx -> debugRoomTemplate(ctx.getSource()))
                                .then(Commands.literal("room").executes(ctx -> debugRoomTemplate(ctx.getSource())))
                                .then(Commands.literal("feature").executes(ctx -> debugFeatureTemplate(ctx.getSource()))))
                        .then(Commands.literal("feature")
                                .executes(ctx -> debugFeatureTemplate(ctx.getSource())))
                        // Grid placement
                        .then(Commands.literal("grid")
                                .executes(ctx -> debugGrid(ctx.getSource()))
                                .then(Commands.literal("rooms").executes(ctx -> debugGrid(ctx.getSource())))
                                .then(Commands.literal("features")
                                        .executes(ctx -> debugFeatureGrid(ctx.getSource()))))
                        .then(Commands.literal("feature_grid")
                                .executes(ctx -> debugFeatureGrid(ctx.getSource())))
                        // Chest tools
                        .then(Commands.literal("chest")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    ItemStack chest = new ItemStack(Items.CHEST);
                                    // The chest holds no items, only a loot table reference
                                    // (extractrooms:chests/lobby_chest) with seed 0, so its
                                    // contents come from that table once the placed container's
                                    // loot is unpacked.
                                    chest.set(DataComponents.CONTAINER_LOOT,
                                            new SeededContainerLoot(ResourceKey.create(Registries.LOOT_TABLE,
                                                    ResourceLocation.fromNamespaceAndPath("extractrooms", "chests/lobby_chest")), 0L));
                                    p.getInventory().add(chest);
                                    ctx.getSource().sendSuccess(() -> Component.literal("Given lobby chest."), false);
                                    return 1;
                                })
                                .then(Commands.literal("affix").executes(ctx -> devChestAffix(ctx.getSource())))
                                .then(Commands.literal("blacklist").executes(ctx -> devChestBlacklist(ctx.getSource()))))
                        // Timer reminder preview
                        .then(Commands.literal("reminder").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Sent only to the executing player, tagged with the "extractrooms"
                            // timer id and the REMINDER event.
                            PacketDistributor.sendToPlayer(p,
                                    new TimerEventPacket("extractrooms", TimerEventPacket.Event.REMINDER));
                            ctx.getSource().sendSuccess(() -> Component.literal("[DEV] Timer reminder triggered."), false);
                            return 1;
                        })))
                .then(Commands.literal("run")
                        .requires(s -> s.hasPermission(2))
                        // /extractrooms run time
                        .then(Commands.literal("time")
                                // /extractrooms run time set <seconds> [for <player>]
                                .then(Commands.literal("set")
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 99999))
                                                .executes(ctx -> runTimeSet(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                                        IntegerArgumentType.getInteger(ctx, "seconds")))
                                                .then(Commands.literal("for")
                                                        .then(Commands.argument("target", EntityArgument.player())
                                                                .executes(ctx -> runTimeSet(ctx.getSource(),
                                                                        EntityArgument.getPlayer(ctx, "target"),
                                                                        IntegerArgumentType.getInteger(ctx, "seconds")))))))
                                // /extractrooms run time add <seconds> [for <player>]
                                .then(Commands.literal("add")
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(-99999, 99999))
                                                .executes(ctx -> runTimeAdd(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                                        IntegerArgumentType.getInteger(ctx, "seconds")))
                                                .then(Commands.literal("for")
                                                        .then(Commands.argument("target", EntityArgument.player())
                                                                .executes(ctx -> runTimeAdd(ctx.getSource(),
                                                                        EntityArgument.getPlayer(ctx, "target"),
                                                                        IntegerArgumentType.getInteger(ctx, "seconds")))))))
                                // /extractrooms run time query [for <player>]
                                .then(Commands.literal("query")
                                        .executes(ctx -> runTimeQuery(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                                        .then(Commands.literal("for")
                                                .then(Commands.argument("target", EntityArgument.player())
                                                        .executes(ctx -> runTimeQuery(ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "target")))))))
                        // /extractrooms run reset [for <player>]
                        .then(Commands.literal("reset")
                                .executes(ctx -> runReset(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                                .then(Commands.literal("for")
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> runReset(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"))))))
                        // /extractrooms run end [for <player>]
                        .then(Commands.literal("end")
                                .executes(ctx -> runEnd(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                                .then(Commands.literal("for")
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> runEnd(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"))))))
                        // /extractrooms run pause [for <player>]
                        .then(Commands.literal("pause")
                                .executes(ctx -> runPause(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                                .then(Commands.literal("for")
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> runPause(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target")))))))
                .then(Commands.literal("reload")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> reloadData(ctx.getSource())))
        );
    }

    private static int reloadData(CommandSourceStack source) {
        try {
            // Reloads every currently selected pack, the same set that /reload uses. An exception
            // thrown while starting the reload is caught and reported with result 0.
            source.getServer().reloadResources(
                    source.getServer().getPackRepository().getSelectedIds());
            // The template count is read from RoomTemplateManager as soon as the reload call
            // returns.
            source.sendSuccess(() -> Component.literal("Extractrooms datapack data reloaded ("
                    + net.lorbenix.extractrooms.worldgen.RoomTemplateManager.INSTANCE.allTemplates().size()
                    + " room templates loaded)."), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to reload Extractrooms data: " + e.getMessage()));
            return 0;
        }
    }

    // ── /extractrooms run helpers ────────────────────────────────────────────

    @Nullable
    private static SquadRunState getRunOrFail(CommandSourceStack source, ServerPlayer target) {
        // Runs are stored per player UUID in the RunManager attached to the overworld, whatever
        // dimension the target is in. A missing overworld returns null with no failure message, a
        // missing run sends one, and every caller turns null into result 0.
        ServerLevel overworld = target.server.getLevel(ServerLevel.OVERWORLD);
        if (overworld == null) return null;
        SquadRunState run = RunManager.get(overworld).getRun(target.getUUID());
        if (run == null) {
            source.sendFailure(Component.literal(
                    target.getName().getString() + " has no active run."));
            return null;
        }
        return run;
    }

    private static int runTimeSet(CommandSourceStack source, ServerPlayer target, int seconds)
            throws CommandSyntaxException {
        SquadRunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Seconds convert at 20 ticks each. The argument caps at 99999 s, so the largest value is
        // 1,999,980 ticks, well inside int range.
        run.setTicksRemaining(seconds * 20);
        // checkOvertimeExit runs after the timer change, and the sync packet is built afterwards,
        // so the client receives the values as they stand after that call.
        net.lorbenix.extractrooms.run.RunManager.get(target.server.getLevel(net.minecraft.server.level.ServerLevel.OVERWORLD))
                .checkOvertimeExit(target.server, run);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(target,
                new net.lorbenix.milkywaylib.network.TimerSyncPacket(
                        "extractrooms", run.getTicksRemaining(), run.getTotalTicks()));
        source.sendSuccess(() -> Component.literal("Set " + target.getName().getString()
                + "'s run time to " + seconds + "s."), false);
        return 1;
    }

    private static int runTimeAdd(CommandSourceStack source, ServerPlayer target, int seconds)
            throws CommandSyntaxException {
        SquadRunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Negative arguments subtract time, down to -99999 s, which is -1,999,980 ticks.
        run.addTicksRemaining(seconds * 20);
        // Read back from the run after the change and before checkOvertimeExit, then truncated.
        // For example, 1210 ticks left plus 30 s gives 1810 ticks, reported as 90 s.
        int newSecs = run.getTicksRemaining() / 20;
        net.lorbenix.extractrooms.run.RunManager.get(target.server.getLevel(net.minecraft.server.level.ServerLevel.OVERWORLD))
                .checkOvertimeExit(target.server, run);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(target,
                new net.lorbenix.milkywaylib.network.TimerSyncPacket(
                        "extractrooms", run.getTicksRemaining(), run.getTotalTicks()));
        source.sendSuccess(() -> Component.literal("Added " + seconds + "s to "
                + target.getName().getString() + "'s run. Now: " + newSecs + "s."), false);
        return 1;
    }

    private static int runTimeQuery(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        SquadRunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Integer division truncates: 59 ticks reports 0 s and 1210 ticks reports 60 s.
        int secs = run.getTicksRemaining() / 20;
        String status = run.isPaused() ? " (paused)" : "";
        source.sendSuccess(() -> Component.literal(target.getName().getString() + ": "
                + secs + "s remaining" + status + "."), false);
        // The remaining seconds become the command result, so execute store can capture them. A
        // run with under one second left also returns 0, the same value a failure gives.
        return secs;
    }

    private static int runReset(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        SquadRunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Restores the full budget from getTotalTicks and clears the pause flag, so a reset also
        // resumes a paused timer.
        run.setTicksRemaining(run.getTotalTicks());
        run.setPaused(false);
        net.lorbenix.extractrooms.run.RunManager.get(target.server.getLevel(net.minecraft.server.level.ServerLevel.OVERWORLD))
                .checkOvertimeExit(target.server, run);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(target,
                new net.lorbenix.milkywaylib.network.TimerSyncPacket(
                        "extractrooms", run.getTicksRemaining(), run.getTotalTicks()));
        source.sendSuccess(() -> Component.literal(
                "Reset " + target.getName().getString() + "'s run timer."), false);
        return 1;
    }

    private static int runEnd(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        ServerLevel overworld = target.server.getLevel(ServerLevel.OVERWORLD);
        if (overworld == null) return 0;
        RunManager manager = RunManager.get(overworld);
        // Checks the run directly instead of through getRunOrFail, with the same failure text,
        // then passes the player to removeRun with true.
        if (manager.getRun(target.getUUID()) == null) {
            source.sendFailure(Component.literal(
                    target.getName().getString() + " has no active run."));
            return 0;
        }
        manager.removeRun(target, true);
        source.sendSuccess(() -> Component.literal(
                "Ended " + target.getName().getString() + "'s run."), false);
        return 1;
    }

    private static int runPause(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        SquadRunState run = getRunOrFail(source, target);
        if (run == null) return 0;
        // Toggles: a paused run resumes and a running one pauses. Unlike the time handlers, no
        // checkOvertimeExit call or TimerSyncPacket follows.
        boolean nowPaused = !run.isPaused();
        run.setPaused(nowPaused);
        source.sendSuccess(() -> Component.literal(
                (nowPaused ? "Paused" : "Resumed") + " "
                + target.getName().getString() + "'s run timer."), false);
        return 1;
    }

    private static int debugGrid(CommandSourceStack source) throws CommandSyntaxException {
        // Called only for its exception, so the grid cannot be placed from a non-player source.
        // The returned player is not kept.
        source.getPlayerOrException();
        ServerLevel level = source.getLevel();

        Collection<RoomTemplate> templates = RoomTemplateManager.INSTANCE.allTemplates();
        if (templates.isEmpty()) {
            source.sendFailure(Component.literal("No room templates loaded."));
            return 0;
        }

        // Only X and Z come from the command position. Y is fixed at 59 for the floor and 60 for
        // the blocks, wherever the player stands.
        BlockPos origin = BlockPos.containing(source.getPosition());
        // Taking the ceiling of the square root keeps the grid close to square. With 5 templates
        // cols is 3, so index 4 goes to column 4 % 3 = 1 and row 4 / 3 = 1, offset 16 blocks on X
        // and 16 on Z from the origin.
        int cols = (int) Math.ceil(Math.sqrt(templates.size()));
        int spacing = TEMPLATE_XZ + 2; // 16-block grid (14 + 2 gap)

        int i = 0;
        for (RoomTemplate tmpl : templates) {
            int baseX = origin.getX() + (i % cols) * spacing;
            int baseZ = origin.getZ() + (i / cols) * spacing;

            // Barrier floor at y=59, below the room blocks starting at y=60
            for (int bx = 0; bx < TEMPLATE_XZ; bx++)
                for (int bz = 0; bz < TEMPLATE_XZ; bz++)
                    level.setBlock(new BlockPos(baseX + bx, 59, baseZ + bz), Blocks.BARRIER.defaultBlockState(), Block.UPDATE_ALL);

            // Place each template block and restore its block entity data
            for (Map.Entry<BlockPos, BlockState> entry : tmpl.blocks().entrySet()) {
                BlockPos local = entry.getKey();
                // Shifts template-local coordinates onto the grid cell, with local Y 0 landing at
                // world Y 60, just above the barrier floor.
                BlockPos worldPos = new BlockPos(baseX + local.getX(), 60 + local.getY(), baseZ + local.getZ());
                level.setBlock(worldPos, entry.getValue(), Block.UPDATE_ALL);
                // Only positions with stored block entity data get the restore step. A stored tag
                // is applied only if setBlock actually produced a block entity there.
                CompoundTag beTag = tmpl.blockEntityData().get(local);
                // The Object cast combined with the pattern test amounts to a null check on
                // getBlockEntity.
                if (beTag != null && (Object) level.getBlockEntity(worldPos) instanceof BlockEntity be) {
                    // The tag is copied before x, y and z are overwritten, so the template's own
                    // stored data keeps its original coordinates for later placements.
                    CompoundTag withPos = beTag.copy();
                    withPos.putInt("x", worldPos.getX());
                    withPos.putInt("y", worldPos.getY());
                    withPos.putInt("z", worldPos.getZ());
                    be.loadWithComponents(withPos, level.registryAccess());
                    // Notifies clients so they receive the block entity data that was just loaded.
                    level.sendBlockUpdated(worldPos, entry.getValue(), entry.getValue(), Block.UPDATE_ALL);
                }
            }

            // Place structure block at template world corner (y=59, in the barrier floor)
            BlockPos sbPos = new BlockPos(baseX, 59, baseZ);
            level.setBlock(sbPos, Blocks.STRUCTURE_BLOCK.defaultBlockState()
                    .setValue(StructureBlock.MODE, StructureMode.SAVE), Block.UPDATE_ALL);
            if (level.getBlockEntity(sbPos) instanceof StructureBlockEntity sb) {
                sb.setMode(StructureMode.SAVE);
                sb.setStructureName(tmpl.id());
                // Offset (0,1,0) from the structure block at y 59 starts the save box at y 60, the
                // same corner as the placed template. The 14 x 9 x 14 size covers the interior
                // exactly, so saving writes the room back under its own id.
                sb.setStructurePos(new BlockPos(0, 1, 0));
                sb.setStructureSize(new Vec3i(TEMPLATE_XZ, TEMPLATE_Y, TEMPLATE_XZ));
                sb.setShowBoundingBox(true);
                // setChanged marks the entity for saving, and sendBlockUpdated sends the new name,
                // offset and size to clients so the bounding box appears at once.
                sb.setChanged();
                level.sendBlockUpdated(sbPos, sb.getBlockState(), sb.getBlockState(), Block.UPDATE_ALL);
            }

            // i follows the iteration order of allTemplates, which decides each template's grid
            // cell.
            i++;
        }

        int count = templates.size();
        source.sendSuccess(() -> Component.literal(
                "Placed " + count + " room(s) in a " + cols + "-wide grid."), false);
        return 1;
    }

    private static int debugRoomTemplate(CommandSourceStack source) throws CommandSyntaxException {
        source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        // The structure block replaces whatever block sits at the player's feet position.
        BlockPos feet = BlockPos.containing(source.getPosition());

        // Place a save-mode structure block sized TEMPLATE_XZ x TEMPLATE_Y x TEMPLATE_XZ.
        // offset=(0,1,0) starts the box one block above the structure block.
        level.setBlock(feet, Blocks.STRUCTURE_BLOCK.defaultBlockState()
                .setValue(StructureBlock.MODE, StructureMode.SAVE), Block.UPDATE_ALL);

        // If no structure block entity is found after setBlock, configuration is skipped but the
        // chat instructions are still sent.
        if (level.getBlockEntity(feet) instanceof StructureBlockEntity sb) {
            sb.setMode(StructureMode.SAVE);
            sb.setStructureName(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_room/my_room"));
            sb.setStructurePos(new BlockPos(0, 1, 0));          // local save offset
            sb.setStructureSize(new Vec3i(TEMPLATE_XZ, TEMPLATE_Y, TEMPLATE_XZ));
            sb.setShowBoundingBox(true);
            sb.setChanged();
            level.sendBlockUpdated(feet, sb.getBlockState(), sb.getBlockState(), Block.UPDATE_ALL);
        }

        source.sendSuccess(() -> Component.literal(
                "Room template helper placed (" + TEMPLATE_XZ + " x " + TEMPLATE_Y + " x " + TEMPLATE_XZ + " interior)."), false);
        source.sendSuccess(() -> Component.literal(
                "  Interior only — walls, floor and ceiling are added by the game."), false);
        source.sendSuccess(() -> Component.literal(
                "  Build your decor inside the box, then rename to"), false);
        source.sendSuccess(() -> Component.literal(
                "  extractrooms:backrooms_room/<yourname>  and click SAVE."), false);
        return 1;
    }

    // ── /extractrooms dev chest ──────────────────────────────────────────────

    /** Chest filled with the first 27 affix-eligible items (TieredItem / ArmorItem / Bow / Crossbow / Trident). */
    private static int devChestAffix(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        java.util.List<net.minecraft.world.item.Item> pool = net.lorbenix.extractrooms.loot.ChestLootHandler.getItemPool();
        // Keeps the pool's order and stops after 27 matches, the slot count of a single chest.
        // Each item becomes a one-count stack.
        java.util.List<ItemStack> items = pool.stream()
                .filter(item -> item instanceof net.minecraft.world.item.TieredItem
                             || item instanceof net.minecraft.world.item.ArmorItem
                             || item instanceof net.minecraft.world.item.BowItem
                             || item instanceof net.minecraft.world.item.CrossbowItem
                             || item instanceof net.minecraft.world.item.TridentItem)
                .limit(27)
                .map(ItemStack::new)
                .toList();
        // The chest goes into the executing player's inventory with the selected stacks stored in
        // its CONTAINER component.
        player.getInventory().add(makeFilledChest(items));
        source.sendSuccess(() -> Component.literal(
                "[DEV] Chest with " + items.size() + " affix-eligible items from pool."), false);
        return 1;
    }

    /** Chest filled with the first 27 keyword-blacklisted items currently in the pool (should be none). */
    private static int devChestBlacklist(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Each item is tested together with its default stack, so the blacklist check sees only
        // the item and its default components.
        java.util.List<ItemStack> leaked = net.lorbenix.extractrooms.loot.ChestLootHandler.getItemPool().stream()
                .filter(item -> net.lorbenix.extractrooms.loot.ChestLootHandler.isKeywordBlacklisted(item, item.getDefaultInstance()))
                .map(ItemStack::new)
                .limit(27)
                .toList();
        player.getInventory().add(makeFilledChest(leaked));
        // An empty list still produces an empty chest, and the message then reports zero leaks.
        if (leaked.isEmpty()) {
            source.sendSuccess(() -> Component.literal(
                    "[DEV] Keyword blacklist OK — 0 items leaked through."), false);
        } else {
            source.sendSuccess(() -> Component.literal(
                    "[DEV] WARNING: " + leaked.size() + " keyword-blacklisted items in pool — see chest."), false);
        }
        return 1;
    }

    /**
     * Builds a chest stack whose CONTAINER component holds the given stacks in list order. Both
     * callers pass at most 27.
     */
    private static ItemStack makeFilledChest(java.util.List<ItemStack> items) {
        ItemStack chest = new ItemStack(Items.CHEST);
        chest.set(DataComponents.CONTAINER, net.minecraft.world.item.component.ItemContainerContents.fromItems(items));
        return chest;
    }

    // ── Public API ──────────────────────────────────────────────────────────

    /** Convenience overload for command-triggered entry. */
    public static void enterBackrooms(ServerPlayer player) {
        enterBackrooms(player, ExtractroomsEvents.EntryType.COMMAND);
    }

    public static void enterBackrooms(ServerPlayer player, ExtractroomsEvents.EntryType entryType) {
        // The run state lives on the overworld, and activeBackroomsKey chooses which backrooms
        // level is current. Both levels must exist, otherwise the player gets a message and
        // nothing else happens.
        ServerLevel overworld = player.server.getLevel(ServerLevel.OVERWORLD);
        ServerLevel backrooms = player.server.getLevel(Extractrooms.activeBackroomsKey(player.server));
        if (backrooms == null || overworld == null) {
            player.sendSystemMessage(Component.literal("Backrooms dimension not found!"));
            return;
        }

        // In an endless world no run is created or checked on any path below.
        boolean endless = Extractrooms.isEndlessWorld(player.server);
        RunManager manager = RunManager.get(overworld);

        // A player who already has a run is ignored silently, with no message and no teleport.
        if (!endless && manager.getRun(player.getUUID()) != null) {
            return;
        }

        // Already inside a backrooms dimension: no event is posted and no teleport happens, but
        // outside endless worlds a run is started or joined at the player's current position.
        if (Extractrooms.isBackroomsDimension(player.level().dimension())) {
            if (!endless) {
                SquadRunState squad = manager.startOrJoinRun(player, player.blockPosition(), false);
                squad.setBackroomsPos(player.getUUID(), player.blockPosition());
            }
            return;
        }

        // Listeners may cancel entry here. This happens before the border change and the spawn
        // search, so a cancelled attempt changes nothing.
        var attempt = NeoForge.EVENT_BUS.post(new ExtractroomsEvents.BackroomsEntryAttemptEvent(player, entryType));
        if (attempt.isCanceled()) return;

        // Widens the border to 60,000,000 blocks. The spawn search below reaches chunk 100,000,
        // which is about 1,600,000 blocks from the centre.
        backrooms.getWorldBorder().setSize(60_000_000);

        // The spawn is chosen before the run is started, so the run is created with the actual
        // backrooms position.
        BlockPos spawnPos = pickRandomEntryPos(backrooms, player);

        if (!endless) {
            SquadRunState squad = manager.startOrJoinRun(player, spawnPos, false);
            squad.setBackroomsPos(player.getUUID(), spawnPos);
        }

        // Adding 0.5 centres the player on the block on X and Z. The current yaw and pitch are
        // kept.
        player.teleportTo(backrooms,
                spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
    }

    public static BlockPos pickRandomEntryPos(ServerLevel backrooms, @Nullable ServerPlayer player) {
        // Endless worlds skip every search and use the spawn found for chunk 0, 0.
        if (Extractrooms.isEndlessWorld(backrooms.getServer())) {
            return ModUtils.findSafeBackroomsSpawn(backrooms, 0, 0);
        }

        // Squad-join: spawn near an active squad that is close to the joining player
        if (player != null) {
            ServerLevel overworld = player.server.getLevel(ServerLevel.OVERWORLD);
            if (overworld != null) {
                RunManager manager = RunManager.get(overworld);
                SquadRunState existingSquad = manager.findNearbyActiveSquad(player.serverLevel(), player.blockPosition());
                if (existingSquad != null && existingSquad.getSpawnPosInBackrooms() != null) {
                    BlockPos base = existingSquad.getSpawnPosInBackrooms();
                    int memberCount = existingSquad.getMemberIds().size();
                    // Newcomers fan out from the squad's spawn by member count, 4 blocks per
                    // offset step. With 2 members the offset is {-1,0}, which is 4 blocks toward
                    // negative X. Any count of 8 or more reuses the last entry, {-1,-1}.
                    int[][] offsets = {{0,0},{1,0},{-1,0},{0,1},{0,-1},{1,1},{-1,1},{1,-1},{-1,-1}};
                    int[] off = offsets[Math.min(memberCount, offsets.length - 1)];
                    // findSafeSpawn keeps only the chunk of the shifted point, so the result
                    // changes only when the shift crosses a chunk edge. Base X 8 minus 4 stays in
                    // chunk 0, while base X 2 minus 4 lands in chunk -1.
                    return findSafeSpawn(backrooms, base.offset(off[0] * 4, 0, off[1] * 4));
                }
            }
        }

        // Find a lit default backrooms room chunk that has a path to a portal exit.
        // Avoids exit chunks and chunks within 192 blocks of an exit so players never spawn on the portal.
        PositionalRandomFactory posRand = backrooms.getChunkSource().randomState()
                .getOrCreateRandomFactory(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        // Candidate chunks are tested through BackroomsChunkGenerator's static checks with this
        // factory, the same key locateBackroomsRoom uses. EntryLog records each chunk chosen here
        // and is consulted to keep later entries apart.
        EntryLog entryLog = EntryLog.get(backrooms);
        // ThreadLocalRandom, not the world seed, picks which chunks to try, so entry points vary
        // between calls even though each chunk test gives a fixed answer.
        java.util.concurrent.ThreadLocalRandom rng = java.util.concurrent.ThreadLocalRandom.current();
        // True only when the level uses BackroomsChunkGenerator with noExitRooms set. Any other
        // generator is treated as having exit rooms.
        boolean noExitRooms = backrooms.getChunkSource().getGenerator() instanceof BackroomsChunkGenerator gen && gen.noExitRooms;

        // Measured in chunks. nextInt(200000) yields 0 to 199999, so after the shift each axis
        // lies in [-100000, 99999].
        final int searchRadius = 100_000;
        BlockPos candidate = null;

        // 500 random chunk attempts per tier.
        // Tier 1 skips too-close log positions; tier 2 allows any candidate.
        for (int tier = 1; tier <= 2 && candidate == null; tier++) {
            boolean checkEntryLog = (tier == 1);
            for (int attempt = 0; attempt < 500 && candidate == null; attempt++) {
                int cx = rng.nextInt(searchRadius * 2) - searchRadius;
                int cz = rng.nextInt(searchRadius * 2) - searchRadius;
                // A chunk must be lit and a default room. When exit rooms exist it must also have
                // a path to an exit, must not be an exit chunk itself, and must be far enough from
                // the nearest one.
                if (!BackroomsChunkGenerator.isLitChunk(posRand, cx, cz)) continue;
                if (!BackroomsChunkGenerator.isDefaultRoom(posRand, cx, cz)) continue;
                // Skip path check when exit-portal rooms are absent
                if (!noExitRooms && !BackroomsChunkGenerator.hasPathToExit(posRand, cx, cz, BackroomsChunkGenerator.exitSpacing())) continue;

                if (!noExitRooms && BackroomsChunkGenerator.isExitChunk(posRand, cx, cz)) continue;

                // Reject if within 192 blocks of the nearest portal chunk center
                BlockPos checkPos = new BlockPos(cx * 16 + 8, 60, cz * 16 + 8);
                if (!noExitRooms) {
                    Optional<BlockPos> exitPos = BackroomsChunkGenerator.findNearestExitChunk(posRand, checkPos);
                    // The squared comparison avoids a square root: 192 * 192 = 36864.
                    if (exitPos.isPresent() && exitPos.get().distSqr(checkPos) < 192.0 * 192.0) continue;
                }

                // Only tier 1 applies the log distance test. Both tiers record the chosen chunk,
                // so later entries take it into account.
                if (checkEntryLog && entryLog.isTooClose(cx, cz)) continue;
                entryLog.log(cx, cz);
                candidate = checkPos;
            }
        }

        // Wider retry: growing chunk radius, up to 10,000 chunks
        if (candidate == null) {
            // Each pass widens the square by 10 chunks and draws one candidate from it: r 10 gives
            // [-10, 9], and r runs up to 9990, which is 999 draws in all. This retry checks only
            // lit, default room and path to exit.
            for (int r = 10; candidate == null && r < 10_000; r += 10) {
                int cx = rng.nextInt(r * 2) - r;
                int cz = rng.nextInt(r * 2) - r;
                if (!BackroomsChunkGenerator.isLitChunk(posRand, cx, cz)) continue;
                if (!BackroomsChunkGenerator.isDefaultRoom(posRand, cx, cz)) continue;
                if (!BackroomsChunkGenerator.hasPathToExit(posRand, cx, cz, BackroomsChunkGenerator.exitSpacing())) continue;
                entryLog.log(cx, cz);
                candidate = new BlockPos(cx * 16 + 8, 60, cz * 16 + 8);
            }
        }

        if (candidate == null) {
            // If every draw failed, the spawn falls back to chunk 0, 0.
            candidate = new BlockPos(8, 60, 8);
        }
        return findSafeSpawn(backrooms, candidate);
    }

    private static void exitBackrooms(ServerPlayer player) {
        // A cancelled exit event leaves everything unchanged. Otherwise the run is removed through
        // RunManager, and no teleport is done in this method.
        var attempt = NeoForge.EVENT_BUS.post(new ExtractroomsEvents.BackroomsExitAttemptEvent(player, ExtractroomsEvents.ExitType.COMMAND));
        if (attempt.isCanceled()) return;
        ServerLevel overworld = player.server.getLevel(ServerLevel.OVERWORLD);
        if (overworld != null) {
            RunManager.get(overworld).removeRun(player, true);
        }
    }

    /** Delegates to {@link ModUtils#findSafeBackroomsSpawn} for the chunk containing {@code origin}. */
    static BlockPos findSafeSpawn(ServerLevel level, BlockPos origin) {
        // floorDiv keeps negative coordinates in the correct chunk: X -1 gives chunk -1, where
        // plain division would give 0.
        int chunkX = Math.floorDiv(origin.getX(), 16);
        int chunkZ = Math.floorDiv(origin.getZ(), 16);
        return ModUtils.findSafeBackroomsSpawn(level, chunkX, chunkZ);
    }

    private static int debugFeatureGrid(CommandSourceStack source) throws CommandSyntaxException {
        source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureManager
                = level.getServer().getStructureManager();
        net.minecraft.server.packs.resources.ResourceManager resourceManager
                = level.getServer().getResourceManager();

        // Collect feature IDs from both loaded templates and raw resources
        java.util.Set<ResourceLocation> featureIds = new java.util.TreeSet<>();
        // Feature ids come from three sources, and the sorted set merges duplicates. These are the
        // templates the manager already lists under extractrooms:features/, plus .nbt files under
        // both structures/features and structure/features in any namespace.
        structureManager.listTemplates()
                .filter(id -> id.getNamespace().equals("extractrooms") && id.getPath().startsWith("features/"))
                .forEach(featureIds::add);
        resourceManager.listResources("structures/features", loc -> loc.getPath().endsWith(".nbt"))
                .keySet().forEach(loc -> {
                    // Turns a resource path back into a template id:
                    // structures/features/the_lobby/x.nbt becomes features/the_lobby/x.
                    String path = loc.getPath();
                    if (path.startsWith("structures/")) path = path.substring("structures/".length());
                    if (path.endsWith(".nbt")) path = path.substring(0, path.length() - ".nbt".length());
                    featureIds.add(ResourceLocation.fromNamespaceAndPath(loc.getNamespace(), path));
                });
        resourceManager.listResources("structure/features", loc -> loc.getPath().endsWith(".nbt"))
                .keySet().forEach(loc -> {
                    String path = loc.getPath();
                    // Same conversion for the singular structure/ folder.
                    if (path.startsWith("structure/")) path = path.substring("structure/".length());
                    if (path.endsWith(".nbt")) path = path.substring(0, path.length() - ".nbt".length());
                    featureIds.add(ResourceLocation.fromNamespaceAndPath(loc.getNamespace(), path));
                });

        // Resolve each template and find the bounding box for grid spacing
        java.util.Map<ResourceLocation, net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate> loadedTemplates
                = new java.util.LinkedHashMap<>();
        // Ids that resolve to no template are dropped. The LinkedHashMap keeps the set's sorted
        // order, which fixes each feature's grid cell.
        for (ResourceLocation id : featureIds) {
            getFeatureTemplate(structureManager, resourceManager, id).ifPresent(tmpl -> loadedTemplates.put(id, tmpl));
        }

        if (loadedTemplates.isEmpty()) {
            source.sendFailure(Component.literal("No feature structure templates found."));
            return 0;
        }

        int maxFeatureX = 0, maxFeatureZ = 0;
        for (net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate tmpl : loadedTemplates.values()) {
            Vec3i sz = tmpl.getSize();
            if (sz.getX() > maxFeatureX) maxFeatureX = sz.getX();
            if (sz.getZ() > maxFeatureZ) maxFeatureZ = sz.getZ();
        }
        // Spacing uses the largest footprint, so no two features overlap, with a 3-block gap and a
        // 10-block minimum. A largest width of 8 gives 11, and a largest width of 5 gives 10.
        int spacingX = Math.max(10, maxFeatureX + 3);
        int spacingZ = Math.max(10, maxFeatureZ + 3);

        BlockPos origin = BlockPos.containing(source.getPosition());
        int cols = (int) Math.ceil(Math.sqrt(loadedTemplates.size()));

        int i = 0;
        for (java.util.Map.Entry<ResourceLocation, net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate> entry
                : loadedTemplates.entrySet()) {
            ResourceLocation featId = entry.getKey();
            net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate tmpl = entry.getValue();
            Vec3i size = tmpl.getSize();

            int baseX = origin.getX() + (i % cols) * spacingX;
            int baseZ = origin.getZ() + (i / cols) * spacingZ;

            // Barrier floor under the feature
            for (int bx = 0; bx < size.getX(); bx++)
                for (int bz = 0; bz < size.getZ(); bz++)
                    level.setBlock(new BlockPos(baseX + bx, 59, baseZ + bz), Blocks.BARRIER.defaultBlockState(), Block.UPDATE_ALL);

            // Placed unrotated and unmirrored at y 60 with entities included. placeInWorld gets
            // placePos as both position and pivot, plus a fresh random source.
            BlockPos placePos = new BlockPos(baseX, 60, baseZ);
            net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings
                    = new net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings()
                            .setRotation(net.minecraft.world.level.block.Rotation.NONE)
                            .setMirror(net.minecraft.world.level.block.Mirror.NONE)
                            .setIgnoreEntities(false);
            tmpl.placeInWorld(level, placePos, placePos, settings,
                    net.minecraft.util.RandomSource.create(), Block.UPDATE_CLIENTS);

            // Structure block at template corner for easy export
            BlockPos sbPos = new BlockPos(baseX, 59, baseZ);
            level.setBlock(sbPos, Blocks.STRUCTURE_BLOCK.defaultBlockState()
                    .setValue(StructureBlock.MODE, StructureMode.SAVE), Block.UPDATE_ALL);
            if (level.getBlockEntity(sbPos) instanceof StructureBlockEntity sb) {
                sb.setMode(StructureMode.SAVE);
                sb.setStructureName(featId);
                sb.setStructurePos(new BlockPos(0, 1, 0));   // start one block above the barrier
                // The save box matches the template's own size, so saving it again keeps the
                // original dimensions.
                sb.setStructureSize(new Vec3i(size.getX(), size.getY(), size.getZ()));
                sb.setShowBoundingBox(true);
                sb.setChanged();
                level.sendBlockUpdated(sbPos, sb.getBlockState(), sb.getBlockState(), Block.UPDATE_ALL);
            }

            i++;
        }

        int count = loadedTemplates.size();
        source.sendSuccess(() -> Component.literal(
                "Placed " + count + " feature(s) in a " + cols + "-wide grid."), false);
        return 1;
    }

    private static java.util.Optional<net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate>
            getFeatureTemplate(
                    net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager sm,
                    net.minecraft.server.packs.resources.ResourceManager rm,
                    ResourceLocation id) {
        // The structure manager is asked first. Only when it has nothing is the raw
        // structures/<path>.nbt resource read.
        java.util.Optional<net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate> opt = sm.get(id);
        if (opt.isPresent()) return opt;
        // The fallback tries only the structures/ folder. Ids collected from structure/ depend on
        // the manager lookup above.
        ResourceLocation fileLoc = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "structures/" + id.getPath() + ".nbt");
        try {
            java.util.Optional<net.minecraft.server.packs.resources.Resource> res = rm.getResource(fileLoc);
            if (res.isPresent()) {
                try (java.io.InputStream stream = res.get().open()) {
                    // Reads the file as gzip-compressed NBT with no size cap and has the manager
                    // build a template from it. Any failure, whether a missing or an unreadable
                    // file, falls through to an empty result.
                    net.minecraft.nbt.CompoundTag tag = net.minecraft.nbt.NbtIo.readCompressed(
                            stream, net.minecraft.nbt.NbtAccounter.unlimitedHeap());
                    return java.util.Optional.of(sm.readStructure(tag));
                }
            }
        } catch (Exception ignored) {
        }
        return java.util.Optional.empty();
    }

    private static int debugFeatureTemplate(CommandSourceStack source) throws CommandSyntaxException {
        source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        BlockPos feet = BlockPos.containing(source.getPosition());

        level.setBlock(feet, Blocks.STRUCTURE_BLOCK.defaultBlockState()
                .setValue(StructureBlock.MODE, StructureMode.SAVE), Block.UPDATE_ALL);

        // Same set-up as the room helper, but with a fixed 8 x 9 x 8 box and a placeholder id
        // under features/the_lobby.
        if (level.getBlockEntity(feet) instanceof StructureBlockEntity sb) {
            sb.setMode(StructureMode.SAVE);
            // 8×9×8 default box
            sb.setStructureName(ResourceLocation.fromNamespaceAndPath("extractrooms", "features/the_lobby/my_feature"));
            sb.setStructurePos(new BlockPos(0, 1, 0));
            sb.setStructureSize(new Vec3i(8, 9, 8));
            sb.setShowBoundingBox(true);
            sb.setChanged();
            level.sendBlockUpdated(feet, sb.getBlockState(), sb.getBlockState(), Block.UPDATE_ALL);
        }

        source.sendSuccess(() -> Component.literal("Feature template helper placed (8 x 9 x 8)."), false);
        source.sendSuccess(() -> Component.literal(
                "  Build your feature inside the box, then rename to"), false);
        source.sendSuccess(() -> Component.literal(
                "  extractrooms:features/the_lobby/<yourname> and click SAVE."), false);
        return 1;
    }

    private static java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions>
            suggestRoomTemplates(com.mojang.brigadier.suggestion.SuggestionsBuilder builder) {
        // Matching is a case-insensitive prefix test against the text typed so far.
        String rem = builder.getRemaining().toLowerCase(java.util.Locale.ROOT);
        for (RoomTemplate tmpl : RoomTemplateManager.INSTANCE.allTemplates()) {
            String fullPath = tmpl.id().toString();                       // "extractrooms:backrooms_room/entry"
            String p = tmpl.id().getPath();
            String shortName = p.substring(p.lastIndexOf('/') + 1);        // "entry"
            String modShort = "extractrooms:" + shortName;                 // "extractrooms:entry"

            // Each template adds at most one suggestion, the first form that matches. Typing
            // extractrooms:e offers extractrooms:entry, typing ent offers entry, and empty input
            // offers every full id.
            if (fullPath.toLowerCase(java.util.Locale.ROOT).startsWith(rem)) {
                builder.suggest(fullPath);
            } else if (modShort.toLowerCase(java.util.Locale.ROOT).startsWith(rem)) {
                builder.suggest(modShort);
            } else if (shortName.toLowerCase(java.util.Locale.ROOT).startsWith(rem)) {
                builder.suggest(shortName);
            }
        }
        return builder.buildFuture();
    }

    private static int locateBackroomsRoom(CommandSourceStack source, ResourceLocation targetId) {
        ServerLevel backrooms = source.getServer().getLevel(Extractrooms.activeBackroomsKey(source.getServer()));
        if (backrooms == null) {
            source.sendFailure(Component.literal("Backrooms dimension not found."));
            return 0;
        }
        // The source must be standing in some backrooms dimension, but the search below always
        // uses the active backrooms level's generator.
        if (!Extractrooms.isBackroomsDimension(source.getLevel().dimension())) {
            source.sendFailure(Component.literal("You must be in the Backrooms dimension to locate rooms. Use /extractrooms enter first."));
            return 0;
        }

        // Resolve template — accept "extractrooms:backrooms_room/entry", "extractrooms:entry", or "entry"
        String path = targetId.getPath();
        // The argument's namespace is ignored. Bare input entry parses as minecraft:entry, and its
        // path becomes extractrooms:backrooms_room/entry.
        ResourceLocation fullId = ResourceLocation.fromNamespaceAndPath("extractrooms",
                path.startsWith("backrooms_room/") ? path : "backrooms_room/" + path);
        RoomTemplate tmpl = RoomTemplateManager.INSTANCE.getById(fullId);
        if (tmpl == null) {
            // Try matching by bare short name
            String shortName = path.substring(path.lastIndexOf('/') + 1);
            tmpl = RoomTemplateManager.INSTANCE.allTemplates().stream()
                    .filter(t -> { String tp = t.id().getPath(); return tp.substring(tp.lastIndexOf('/') + 1).equals(shortName); })
                    .findFirst().orElse(null);
            if (tmpl != null) fullId = tmpl.id();
        }
        if (tmpl == null) {
            source.sendFailure(Component.literal("Unknown backrooms room template: " + targetId));
            return 0;
        }

        BlockPos origin = BlockPos.containing(source.getPosition());
        PositionalRandomFactory posRand = backrooms.getChunkSource().randomState()
                .getOrCreateRandomFactory(ResourceLocation.fromNamespaceAndPath("extractrooms", "backrooms_maze"));
        // Passed to the search so it knows whether the layout contains exit rooms. Any generator
        // other than BackroomsChunkGenerator counts as having them.
        boolean noExitRooms = backrooms.getChunkSource().getGenerator() instanceof BackroomsChunkGenerator gen
                && gen.noExitRooms;

        // The search starts from the source's block position. Its radius is decided inside
        // findNearestRoomTemplate.
        var found = BackroomsChunkGenerator.findNearestRoomTemplate(
                posRand, origin, fullId, noExitRooms);
        if (found.isEmpty()) {
            source.sendFailure(Component.literal("Could not find " + fullId + " within search radius."));
            return 0;
        }

        BlockPos pos = found.get();
        // Truncated to whole blocks, and it also becomes the command result: a room 30 blocks east
        // and 40 north at the same height reports 50.
        int dist = (int) Math.sqrt(pos.distSqr(origin));
        String tpCmd = "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
        // Clicking the coordinates puts the /tp command in the chat box for the player to send. It
        // does not teleport directly.
        Component coordsComponent = Component.literal("[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]")
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, tpCmd))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Click to teleport"))));
        Component message = Component.literal("The nearest " + fullId + " is at ")
                .append(coordsComponent)
                .append(" (" + dist + " blocks away)");
        source.sendSuccess(() -> message, false);
        return dist;
    }
}
