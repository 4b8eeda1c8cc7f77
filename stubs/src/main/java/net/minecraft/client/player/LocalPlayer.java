// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's own player, with its connection and movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        // Starts at the origin with yaw 0, where Minecraft uses the level's shared spawn position
        // and angle.
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.connection = connection;
    }

    private GameType gameMode() {
        PlayerInfo info = connection.getPlayerInfo(getUUID());
        return info == null ? GameType.SURVIVAL : info.getGameMode();
    }

    @Override
    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }
}
