// Stand-in for Minecraft 1.21.1's EntityArgument (single player form): only what Extractrooms calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    /** A player name, or @s, @p or @r (selector options are not read). */
    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            if (kind == 'a') { reader.setCursor(start); throw reader.error("Only one player is allowed, but the provided selector allows more than one"); }
            if (kind == 'e') { reader.setCursor(start); throw reader.error("Only players may be affected by this command, but the provided selector includes entities"); }
            if (kind != 's' && kind != 'p' && kind != 'r') { reader.setCursor(start); throw reader.error("Unknown selector type '@" + kind + "'"); }
            return new EntitySelector(kind, null);
        }
        // Names are read as Brigadier strings, quoted or not, and never as UUIDs, while Minecraft
        // also accepts a UUID here and rejects a name longer than 16 characters.
        String name = reader.readString();
        if (name.isEmpty()) throw reader.error("Invalid name or UUID");
        return new EntitySelector(' ', name);
    }
}
