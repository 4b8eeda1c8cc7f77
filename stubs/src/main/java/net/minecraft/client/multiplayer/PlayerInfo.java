// Stand-in for Minecraft 1.21.1's PlayerInfo: a tab-list entry with the player's game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private GameType gameMode = GameType.SURVIVAL;

    public GameType getGameMode() { return gameMode; }

    void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
}
