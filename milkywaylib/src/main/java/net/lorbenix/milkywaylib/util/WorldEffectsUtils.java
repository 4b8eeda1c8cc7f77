/*
 * Places sounds and particles on a RectangularBounds used as a vertical wall. One horizontal axis
 * is fixed at fixed(), and fixX tells whether that axis is x or z. The other horizontal axis runs
 * from minH to maxH, and the wall spans minY to maxY in height.
 */
package net.lorbenix.milkywaylib.util;

import net.lorbenix.milkywaylib.multiblock.RectangularBounds;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Sound and particle effects placed on a {@link RectangularBounds}. */
public final class WorldEffectsUtils {
    private WorldEffectsUtils() {}

    public static void playSoundAtBoundsCenter(ServerLevel level, SoundEvent sound, RectangularBounds b, float volume, float pitch) {
        // Adding 0.5 moves from a block corner to the block centre. For example, minH 0 and maxH 4
        // give 2.5.
        double h = (b.minH() + b.maxH()) / 2.0 + 0.5;
        double y = (b.minY() + b.maxY()) / 2.0 + 0.5;
        double f = b.fixed() + 0.5;
        level.playSound(null, b.fixX() ? f : h, y, b.fixX() ? h : f, sound, SoundSource.BLOCKS, volume, pitch);
    }

    /** {@code count} particles per interior column, along the line at height {@code y}. */
    public static void spawnBoundsImpactParticles(ServerLevel level, RectangularBounds b, double y, ParticleOptions particle, int count) {
        double f = b.fixed() + 0.5;
        // The loop skips both end columns, so minH 0 and maxH 4 visit h = 1, 2 and 3.
        for (int h = b.minH() + 1; h < b.maxH(); h++) {
            double c = h + 0.5;
            // The particles spread 0.4 along the wall and 0.1 across it, keeping them close to the
            // wall.
            level.sendParticles(particle, b.fixX() ? f : c, y, b.fixX() ? c : f, count,
                    b.fixX() ? 0.1 : 0.4, 0.05, b.fixX() ? 0.4 : 0.1, 0.02);
        }
    }
}
