// Stand-in for Mojang Brigadier's CommandNode (literal, argument and root nodes in one class): only what Extractrooms calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /** type: null for a literal (or the root); otherwise the argument's type. */
    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name; this.type = type; this.requirement = requirement; this.command = command; this.suggestions = suggestions;
    }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds the child, merging it into an existing child of the same name. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> child = children.get(node.name);
        if (child == null) { children.put(node.name, node); return; }
        if (node.command != null) child.command = node.command;
        node.children.values().forEach(child::addChild);
    }

    /** The literal child named by the next word, if any; else every argument child. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        String s = input.getRemaining();
        int space = s.indexOf(' ');
        CommandNode<S> literal = children.get(space < 0 ? s : s.substring(0, space));
        if (literal != null && literal.type == null) return List.of(literal);
        List<CommandNode<S>> args = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c.type != null) args.add(c);
        return args;
    }

    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        if (type != null) {
            context.withNode(name, type.parse(reader), command);
            return;
        }
        int end = reader.getCursor() + name.length();
        if (reader.getString().startsWith(name, reader.getCursor()) && (end == reader.getString().length() || reader.getString().charAt(end) == ' ')) {
            reader.setCursor(end);
            context.withNode(null, null, command);
            return;
        }
        throw reader.error("Expected literal " + name);
    }
}
