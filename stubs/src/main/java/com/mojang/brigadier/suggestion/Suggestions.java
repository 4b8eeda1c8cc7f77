// Stand-in for Mojang Brigadier's Suggestions: only what Extractrooms calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = list; }
}
