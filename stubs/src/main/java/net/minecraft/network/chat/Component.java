// Stand-in for Minecraft 1.21.1's Component: only what Extractrooms calls.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** The plain text: this component's own text, then its siblings'. */
    @Override String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }
}
