// Stand-in for Mojang Brigadier's ParseResults: only what Extractrooms calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;

/**
 * Brigadier holds a CommandContextBuilder and exceptions keyed by CommandNode; this holds a
 * CommandContext and Object keys.
 */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<Object, CommandSyntaxException> exceptions;

    public ParseResults(CommandContext<S> context, StringReader reader, Map<Object, CommandSyntaxException> exceptions) {
        this.context = context; this.reader = reader; this.exceptions = exceptions;
    }

    public CommandContext<S> getContext() { return context; }
    public StringReader getReader() { return reader; }
    public Map<Object, CommandSyntaxException> getExceptions() { return exceptions; }
}
