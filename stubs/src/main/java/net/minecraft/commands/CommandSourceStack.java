// Stand-in for Minecraft 1.21.1's CommandSourceStack: who runs a command, where, with which permission level; only what Extractrooms calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;

    /** entity: null for the server console. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.server = server; this.level = level; this.position = position; this.entity = entity; this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException(() -> "A player is required to run this command here");
    }

    /**
     * allowLogging is ignored in this stub, so the message reaches only this source, while
     * Minecraft also relays a logged success to other operators and the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) { send(message.get()); }
    public void sendFailure(Component message) { send(Component.empty().append(message).withStyle(ChatFormatting.RED)); }

    private void send(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else server.sendSystemMessage(message);
    }
}
