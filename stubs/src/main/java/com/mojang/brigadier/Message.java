// Stand-in for Mojang Brigadier's Message: only what Extractrooms calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
