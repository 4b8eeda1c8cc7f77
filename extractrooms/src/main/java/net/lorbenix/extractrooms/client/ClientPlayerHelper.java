package net.lorbenix.extractrooms.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/**
 * Provides access to the local player on the client side.
 */
public final class ClientPlayerHelper {

    private ClientPlayerHelper() {}

    @Nullable
    public static Player getLocalPlayer() {
        // Null until the client has joined a world, so callers must check.
        return Minecraft.getInstance().player;
    }
}
