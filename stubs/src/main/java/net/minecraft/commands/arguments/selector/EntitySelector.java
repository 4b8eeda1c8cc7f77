// Stand-in for Minecraft 1.21.1's EntitySelector (a player name or @s/@p/@r): only what Extractrooms calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final char kind;
    private final String playerName;

    /** kind: 's', 'p' or 'r' for a selector, ' ' for a player name. */
    public EntitySelector(char kind, String playerName) { this.kind = kind; this.playerName = playerName; }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        ServerPlayer found = switch (kind) {
            case 's' -> source.getEntity() instanceof ServerPlayer p ? p : null;
            case 'p' -> players.stream().filter(p -> p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).orElse(null);
            case 'r' -> players.isEmpty() ? null : players.get(source.getLevel().getRandom().nextInt(players.size()));
            default -> source.getServer().getPlayerList().getPlayerByName(playerName);
        };
        if (found == null) throw new CommandSyntaxException(() -> "No player was found");
        return found;
    }
}
