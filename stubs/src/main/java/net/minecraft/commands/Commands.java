// Stand-in for Minecraft 1.21.1's Commands: the server's dispatcher with the game's own operator commands the start's players use, and how a typed command is run; only what Extractrooms and the start call.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** /give, /kill, /setblock, /summon and /teleport (/tp), vanilla syntax; items, blocks and entities named by id only (no components, states or NBT). The mods add theirs in RegisterCommandsEvent. */
    public Commands() {
        dispatcher.register(literal("give").requires(s -> s.hasPermission(2)).then(argument("targets", EntityArgument.player()).then(argument("item", ResourceLocationArgument.id())
                .executes(c -> give(c.getSource(), EntityArgument.getPlayer(c, "targets"), ResourceLocationArgument.getId(c, "item"), 1))
                .then(argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c.getSource(), EntityArgument.getPlayer(c, "targets"),
                        ResourceLocationArgument.getId(c, "item"), IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(literal("kill").requires(s -> s.hasPermission(2)).executes(c -> kill(c.getSource(), c.getSource().getPlayerOrException()))
                .then(argument("targets", EntityArgument.player()).executes(c -> kill(c.getSource(), EntityArgument.getPlayer(c, "targets")))));
        dispatcher.register(literal("setblock").requires(s -> s.hasPermission(2)).then(argument("pos", Vec3Argument.vec3()).then(argument("block", ResourceLocationArgument.id())
                .executes(c -> setBlock(c.getSource(), BlockPos.containing(Vec3Argument.getVec3(c, "pos")), ResourceLocationArgument.getId(c, "block"))))));
        dispatcher.register(literal("summon").requires(s -> s.hasPermission(2)).then(argument("entity", ResourceLocationArgument.id())
                .executes(c -> summon(c.getSource(), ResourceLocationArgument.getId(c, "entity"), c.getSource().getPosition()))
                .then(argument("pos", Vec3Argument.vec3()).executes(c -> summon(c.getSource(), ResourceLocationArgument.getId(c, "entity"), Vec3Argument.getVec3(c, "pos"))))));
        for (String name : List.of("teleport", "tp"))
            dispatcher.register(literal(name).requires(s -> s.hasPermission(2))
                    .then(argument("location", Vec3Argument.vec3()).executes(c -> teleport(c.getSource(), c.getSource().getPlayerOrException(), Vec3Argument.getVec3(c, "location"))))
                    .then(argument("targets", EntityArgument.player()).then(argument("location", Vec3Argument.vec3())
                            .executes(c -> teleport(c.getSource(), EntityArgument.getPlayer(c, "targets"), Vec3Argument.getVec3(c, "location"))))));
    }

    /** Full stacks into the inventory (onto matching stacks, then the first free slots); what does not fit drops at the player. */
    private static int give(CommandSourceStack source, ServerPlayer player, ResourceLocation id, int count) throws CommandSyntaxException {
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new CommandSyntaxException(() -> "Unknown item '" + id + "'"));
        // No upper limit is put on count here, while Minecraft's /give refuses more than 100 full
        // stacks.
        for (int left = count; left > 0; ) {
            ItemStack stack = new ItemStack(item, Math.min(item.getDefaultMaxStackSize(), left));
            left -= stack.getCount();
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
        source.sendSuccess(() -> Component.translatable("commands.give.success.single", count, new ItemStack(item, count).getDisplayName(), player.getDisplayName()), true);
        return count;
    }

    private static int kill(CommandSourceStack source, Entity target) {
        target.kill();
        source.sendSuccess(() -> Component.translatable("commands.kill.success.single", target.getDisplayName()), true);
        return 1;
    }

    /** The block's default state, set without updates to the neighbours, which are then told once. */
    private static int setBlock(CommandSourceStack source, BlockPos pos, ResourceLocation id) throws CommandSyntaxException {
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> new CommandSyntaxException(() -> "Unknown block type '" + id + "'"));
        if (source.getLevel().getBlockState(pos) == block.defaultBlockState() || !source.getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_CLIENTS))
            throw new CommandSyntaxException(Component.translatable("commands.setblock.failed"));
        source.getLevel().updateNeighborsAt(pos, block);
        source.sendSuccess(() -> Component.translatable("commands.setblock.success", pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }

    /** With no NBT given, a mob gets its random spawn properties (finalizeSpawn for a COMMAND spawn). */
    private static int summon(CommandSourceStack source, ResourceLocation id, Vec3 pos) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id)
                .orElseThrow(() -> new CommandSyntaxException(() -> "Can't find element '" + id + "' of type 'minecraft:entity_type'"));
        // The position is not checked against the world's spawnable bounds, which Minecraft's
        // /summon does first.
        ServerLevel level = source.getLevel();
        Entity entity = type.create(level);
        if (entity == null) throw new CommandSyntaxException(Component.translatable("commands.summon.failed"));
        entity.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.COMMAND, null);
        // Minecraft reports this case as a duplicate UUID with its own key and adds any passengers
        // as well, while this stub uses the general failure key.
        if (!level.addFreshEntity(entity)) throw new CommandSyntaxException(Component.translatable("commands.summon.failed"));
        source.sendSuccess(() -> Component.translatable("commands.summon.success", entity.getDisplayName()), true);
        return 1;
    }

    /** NeoForge's TeleportCommand event first: cancelled, the player stays; the message is sent either way, as in the game. */
    private static int teleport(CommandSourceStack source, ServerPlayer player, Vec3 to) {
        if (!NeoForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(player, to.x, to.y, to.z)).isCanceled())
            player.teleportTo(source.getLevel(), to.x, to.y, to.z, player.getYRot(), player.getXRot());
        source.sendSuccess(() -> Component.translatable("commands.teleport.success.location.single", player.getDisplayName(),
                String.format(Locale.ROOT, "%f", to.x), String.format(Locale.ROOT, "%f", to.y), String.format(Locale.ROOT, "%f", to.z)), true);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line (a leading "/" is dropped); errors go back to the source as the game shows them. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(dispatcher.parse(cmd, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int i = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY)
                        .withStyle(s -> s.withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd)));
                if (i > 10) context.append("...");
                context.append(e.getInput().substring(Math.max(0, i - 10), i));
                if (i < e.getInput().length())
                    context.append(Component.literal(e.getInput().substring(i)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                context.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
                source.sendFailure(context);
            }
        } catch (Exception e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }
}
