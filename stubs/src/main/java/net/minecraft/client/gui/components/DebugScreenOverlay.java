// Stand-in for Minecraft 1.21.1's DebugScreenOverlay: the F3 screen's text lines (mixin target); of the F3 data only the player's place is gathered here.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

public class DebugScreenOverlay {
    /** The left-hand lines: the version, then where the player is, worded as the game words it. */
    protected List<String> getGameInformation() {
        List<String> lines = new ArrayList<>(List.of("Minecraft 1.21.1"));
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return lines;
        BlockPos b = player.blockPosition();
        lines.add(String.format(Locale.ROOT, "XYZ: %.3f / %.5f / %.3f", player.getX(), player.getY(), player.getZ()));
        lines.add(String.format(Locale.ROOT, "Block: %d %d %d", b.getX(), b.getY(), b.getZ()));
        lines.add(String.format(Locale.ROOT, "Chunk: %d %d %d in %d %d %d", b.getX() & 15, b.getY() & 15, b.getZ() & 15, b.getX() >> 4, b.getY() >> 4, b.getZ() >> 4));
        return lines;
    }
}
