// Stand-in for Minecraft 1.21.1's PlayerInfo: a tab-list entry with the player's game mode.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInfo(GameProfile profile, boolean enforcesSecureChat) {
        this.profile = profile;
    }

    public GameProfile getProfile() { return profile; }

    public GameType getGameMode() { return gameMode; }

    protected void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
}
