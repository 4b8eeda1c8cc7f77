// Stand-in for NeoForge 21.1's FakePlayer: only what Extractrooms calls.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player that no client stands behind (machines, automation). */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) { super(level.getServer(), level, name); }
}
