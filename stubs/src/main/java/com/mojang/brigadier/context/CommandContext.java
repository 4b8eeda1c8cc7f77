// Stand-in for Mojang Brigadier's CommandContext (its builder folded in): only what Extractrooms calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    Command<S> command;
    int nodes;

    public CommandContext(S source, String input) { this(source, input, new LinkedHashMap<>()); }

    private CommandContext(S source, String input, Map<String, Object> arguments) { this.source = source; this.input = input; this.arguments = arguments; }

    public CommandContext<S> copy() {
        CommandContext<S> c = new CommandContext<>(source, input, new LinkedHashMap<>(arguments));
        c.command = command;
        c.nodes = nodes;
        return c;
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    /** Whether any node was parsed (an empty range in real Brigadier). */
    public boolean hasNodes() { return nodes > 0; }

    /** Records a parsed node: its argument value (for argument nodes) and its command. */
    public void withNode(String argumentName, Object value, Command<S> command) {
        if (argumentName != null) arguments.put(argumentName, value);
        this.command = command;
        nodes++;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!clazz.isInstance(v)) throw new IllegalArgumentException("Argument '" + name + "' is defined as " + v.getClass().getSimpleName() + ", not " + clazz);
        return clazz.cast(v);
    }
}
