// Stand-in for Mojang Brigadier's SuggestionsBuilder: only what Extractrooms calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }

    public String getRemaining() { return input.substring(start); }
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining())) result.add(text);
        return this;
    }
    /**
     * Suggestions stay plain strings in the order added, duplicates included, while Brigadier's
     * build removes duplicates and sorts them.
     */
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(List.copyOf(result))); }
}
