// Stand-in for Minecraft 1.21.1's DebugScreenOverlay: the F3 screen: the player's place as the game's left lines (mixin target), NeoForge's DebugText event, the lines drawn.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Only a few of the game's lines are built here. The left side gets version, dimension, position,
 * block, chunk, facing and biome. They are drawn with no background boxes behind them.
 */
public class DebugScreenOverlay {
    private final Minecraft minecraft;

    public DebugScreenOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The left lines and the right ones, as listeners leave them, drawn down the screen's sides. */
    public void render(GuiGraphics guiGraphics) {
        ArrayList<String> left = new ArrayList<>(getGameInformation()), right = new ArrayList<>(getSystemInformation());
        NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText(guiGraphics, left, right));
        for (int i = 0; i < left.size(); i++) guiGraphics.drawString(minecraft.font, left.get(i), 2, 2 + 9 * i, 0xE0E0E0, false);
        int width = minecraft.getWindow().getGuiScaledWidth();
        for (int i = 0; i < right.size(); i++)
            guiGraphics.drawString(minecraft.font, right.get(i), width - 2 - minecraft.font.width(right.get(i)), 2 + 9 * i, 0xE0E0E0, false);
    }

    protected List<String> getGameInformation() {
        List<String> lines = new ArrayList<>(List.of("Minecraft 1.21.1 (1.21.1/neoforge)"));
        Entity entity = minecraft.cameraEntity;
        if (entity == null || minecraft.level == null) return lines;
        BlockPos pos = entity.blockPosition();
        int chunkX = pos.getX() >> 4, chunkZ = pos.getZ() >> 4;
        lines.add(minecraft.level.dimension().location().toString());
        lines.add(String.format(Locale.ROOT, "XYZ: %.3f / %.5f / %.3f", entity.getX(), entity.getY(), entity.getZ()));
        lines.add(String.format(Locale.ROOT, "Block: %d %d %d [%d %d %d]", pos.getX(), pos.getY(), pos.getZ(), pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15));
        lines.add(String.format(Locale.ROOT, "Chunk: %d %d %d [%d %d in r.%d.%d.mca]", chunkX, pos.getY() >> 4, chunkZ, chunkX & 31, chunkZ & 31, chunkX >> 5, chunkZ >> 5));
        lines.add(String.format(Locale.ROOT, "Facing: %s (%.1f / %.1f)", entity.getDirection().getSerializedName(), Mth.wrapDegrees(entity.getYRot()), Mth.wrapDegrees(entity.getXRot())));
        lines.add("Biome: " + minecraft.level.getBiome(pos).unwrapKey().map(key -> key.location().toString()).orElse("[unregistered]"));
        return lines;
    }

    protected List<String> getSystemInformation() {
        // The game's right side also lists memory, CPU and display lines and the JVM's bitness.
        // Here there is only the version.
        return List.of("Java: " + System.getProperty("java.version"));
    }
}
